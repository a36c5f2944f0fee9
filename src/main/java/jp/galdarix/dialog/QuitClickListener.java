/*
 * Reports clicks, with the dialog and the clicked view, to the loader's exit handler; it is
 * attached to the quit button of ON_EXIT dialogs.
 */
package jp.galdarix.dialog;

import android.app.Dialog;
import android.view.View;

	class QuitClickListener implements View.OnClickListener {
		private final AdLoader host;
		private final Dialog dialog;
		QuitClickListener(
				final AdLoader host, 
				final Dialog dialog) {
			this.host = host;
			this.dialog = dialog;
		}
		
		public void onClick(View v) {
			host.onExitClick(dialog, v);
		}
	}
