package jp.galdarix.dialog;

import android.app.Dialog;
import android.view.View;

	/**
	 * forwards clicks on the primary button to the loader's accept handler
	 *
	 */
	class CheckClickListener implements View.OnClickListener {
		private final AdLoader host;
		private final Dialog dialog;
		CheckClickListener(
				final AdLoader host,
				final Dialog dialog) {
			this.host = host;
			this.dialog = dialog;
		}
		public void onClick(View v) {
			host.onAcceptClick(dialog, v);
		}
	}
