/*
 * Passes the dialog along with the clicked view, so the loader decides what closing means; nothing
 * here dismisses the dialog.
 */
package jp.galdarix.dialog;

import android.app.Dialog;
import android.view.View;

	/**
	 * forwards clicks to the loader's dismiss handler
	 */
	class CancelClickListener implements View.OnClickListener {
		private final AdLoader host;
		private final Dialog dialog;
		CancelClickListener(
				final AdLoader host, 
				final Dialog dialog) {
			this.host = host;
			this.dialog = dialog;
		}
		
		public void onClick(View v) {
			host.onDismissClick(dialog, v);
		}
	}
