/*
 * Cancels the wrapped dialog on any click; it serves the featured-apps back button.
 */
package jp.galdarix.dialog;

import android.app.Dialog;
import android.view.View;

	class DismissClickListener implements View.OnClickListener {
		private final Dialog dialog;
		DismissClickListener(final Dialog dialog) {
			this.dialog = dialog;
		}
		
		public void onClick(View v) {
			dialog.cancel();
		}
	}
