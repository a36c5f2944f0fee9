/*
 * Completes each ON_DEMAND slide of the action button by turning the animated offset into a real
 * bottom margin. It also applies visual changes for the direction stored in its owner. On expand
 * (+1) the image dims and the close button appears at the start, and expanded is set at the end.
 * On collapse (-1) expanded clears at the start, and the image and close button are restored at
 * the end.
 */
package jp.galdarix.dialog;

import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

	class SlideAnimationListener implements Animation.AnimationListener {
		private final SlideButtonClickListener owner;
		private final Button button;
		private final int marginBottom;
		private final ImageView contentView;
		private final Button closeButton;
		
		SlideAnimationListener(
				final SlideButtonClickListener owner, 
				final Button button, 
				final int marginBottom, 
				final ImageView contentView, 
				final Button closeButton
				) {
			this.owner = owner;
			this.button = button;
			this.marginBottom = marginBottom;
			this.contentView = contentView;
			this.closeButton = closeButton;
		}
		
		public void onAnimationEnd(Animation animation) {
			FrameLayout.LayoutParams lp = 
					(FrameLayout.LayoutParams) button.getLayoutParams();
			lp.bottomMargin = marginBottom;
			// delete animation, but change layout
			button.setAnimation(null);
			button.setLayoutParams(lp);
			if (owner.pendingDirection > 0) {
				owner.expanded = true;
			} else if (owner.pendingDirection < 0) {
				contentView.setAlpha(0xFF);
				closeButton.setVisibility(View.INVISIBLE);
			}
			owner.pendingDirection = 0;
		}
		public void onAnimationRepeat(Animation animation) {
			// nothing
		}
		public void onAnimationStart(Animation animation) {
			if (owner.pendingDirection > 0) {
				contentView.setAlpha(0x64);
				closeButton.setVisibility(View.VISIBLE);
			} else if (owner.pendingDirection < 0) {
				owner.expanded = false;
			}
		}
	}
