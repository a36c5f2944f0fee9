/*
 * Slides the primary button when the ad image is tapped, measuring the distance from the current
 * layout. For ON_DEMAND it toggles: the button rises to the image's bottom edge to reveal the
 * close button, and the next tap brings it back down. SlideAnimationListener commits each move and
 * updates the shared state. Other triggers get a bounce up and back with no state change.
 */
package jp.galdarix.dialog;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

	/**
	 * can track if dialog was expanded sofar (while it will have to return to non-expanded
	 * state)
	 *
	 */
	class SlideButtonClickListener implements View.OnClickListener {
		boolean expanded = false;
		Animation.AnimationListener animationListener = null;
		/**
		 * +1 while an expand runs, -1 while a collapse runs, 0 when idle; SlideAnimationListener
		 * resets it to 0 at the end.
		 */
		int pendingDirection = 0;
		private final ImageView contentView;
		private final Button primaryButton;
		private final Button closeButton;
		private final DialogTrigger type;
		
		SlideButtonClickListener(
				final ImageView contentView, 
				final Button primaryButton, 
				final Button closeButton,
				final DialogTrigger type
				) {
			this.contentView = contentView;
			this.primaryButton = primaryButton;
			this.closeButton = closeButton;
			this.type = type;
		}
		
		public void onClick(final View v) {
			if (AdConfig.logLevel > 0) {
				Log.v("aid", "view clicked:"+v);
			}
			Animation anim = primaryButton.getAnimation();
			if (anim != null) {
				// finish the running slide before cancelling it
				if (animationListener != null) {
					animationListener.onAnimationEnd(anim);
				}
				anim.cancel();
			}
			final int oldY = primaryButton.getBottom();
			int newY;
			if (!expanded) {
				newY = contentView.getBottom();
			} else {
				newY = closeButton.getBottom();
			}
			int dY = newY - oldY;
			final float buttonHeight = primaryButton.getHeight();
			// Example with a 40 px button and a 4 px gap: when collapsed, oldY is the image bottom
			// + 44 and newY is the image bottom, so dY = -44 and the button moves -1.1 of its own
			// height.
			final float vRltDelta = dY / buttonHeight;
			final TranslateAnimation translateAnim = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0F
					, Animation.RELATIVE_TO_SELF, 0F
					, Animation.RELATIVE_TO_SELF, 0F
					, Animation.RELATIVE_TO_SELF, vRltDelta
					);
			translateAnim.setInterpolator(new DecelerateInterpolator());
			translateAnim.setDuration(700);
			if (DialogTrigger.ON_DEMAND.equals(type)) {
				assert closeButton != null : "ON_DEMAND dialog must have closeButton";
				// The final bottom margin is 44 after expanding in the example, and 0 after
				// collapsing, since the button then ends where the close button's bottom is.
				final int dY2 = closeButton.getBottom() - newY;
				animationListener = new SlideAnimationListener(
						this, primaryButton, dY2, contentView, closeButton);
				translateAnim.setAnimationListener(animationListener);
				// keep state at end
				translateAnim.setFillAfter(true);
				pendingDirection = (expanded) ? -1 : +1;
			} else {
				// Playing once forward and once in reverse at 350 ms each gives a 700 ms bounce
				// that leaves the layout unchanged.
				translateAnim.setRepeatMode(Animation.REVERSE);
				translateAnim.setRepeatCount(1);
				translateAnim.setDuration(350);
			}
			if (AdConfig.logLevel > 0) {
				Log.v("aid", "dlButton:"+primaryButton);
			}
			if (AdConfig.logLevel > 0) {
				Log.v("aid", "translating:"+translateAnim);
			}
			translateAnim.setStartOffset(1);
			primaryButton.startAnimation(translateAnim);
		}
	}
