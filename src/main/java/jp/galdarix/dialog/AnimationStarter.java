/*
 * Starts a frame animation when run; it is posted to the image view so the start happens later.
 */
package jp.galdarix.dialog;

import android.graphics.drawable.AnimationDrawable;

	class AnimationStarter implements Runnable {
		private final AnimationDrawable frameAnim;
		AnimationStarter(final AnimationDrawable frameAnim) {
			this.frameAnim = frameAnim;
		}
	
		public void run() {
			frameAnim.start();
		}
	}
