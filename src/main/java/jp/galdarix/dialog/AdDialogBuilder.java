/*
 * Builds the ad dialog for an AdLoader: a translucent overlay holding a panel with a logo header,
 * the ad image, a primary action button and, depending on the DialogTrigger, extra buttons. Every
 * size comes from one scale factor that fits a base layout 332 units wide onto the screen.
 * ON_DEMAND adds a close icon and a hidden close button lying behind the action button, and
 * ON_EXIT adds a row with quit and cancel buttons. Button clicks reach the loader's accept,
 * dismiss and exit handlers through small listener classes. Tapping the image starts a
 * SlideButtonClickListener animation of the action button.
 */
package jp.galdarix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

class AdDialogBuilder implements DialogFactory {
	/**
	 * Read once from AdConfig when the class loads; above zero it tints layout areas and logs the
	 * scale factors.
	 */
	private static final int debugMode = AdConfig.debugLevel;
	
	/**
	 * Creates all views and listeners first, then attaches them in one pass at the end, and
	 * returns the dialog without showing it.
	 */
	@Override
	public Dialog createDialog(final AdLoader loader, 
			final DialogTrigger trigger
			) {
		final Activity act = loader.getActivity();
		final Dialog dialog = new Dialog(act, 
				android.R.style.Theme_Translucent_NoTitleBar);
		LinearLayout mainLay = new LinearLayout(act);
		mainLay.setGravity(Gravity.CENTER);
		mainLay.setBackgroundColor(getOverlayColor());
		mainLay.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT
				));
		
		// get screen width
		final Display display = act.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int w = metrics.widthPixels - (int) (20F * metrics.density);
		int h = metrics.heightPixels - (int) (30F * metrics.density);
		final int baseWidth = 332;
		// Base sizes are in unscaled units: 332 = 300 image + two 16 paddings; 342 = 32 header +
		// 294 image frame (250 image + 40 button + 4 gap) + 16; 386 adds the ON_EXIT button row of
		// 4 margin + 40.
		final int baseHeight = (trigger == DialogTrigger.ON_DEMAND) ? 342 : 386;
		final float hMaxFactor = (float)w / (float)baseWidth;
		final float vMaxFactor = (float)h / (float)baseHeight;
		// The smaller factor is kept so the panel fits both ways. Example: 1080x1920 px at density
		// 3 leaves 1020x1830, giving factors 3.07 and 5.35 for ON_DEMAND, so inFactor is 3.07 and
		// the panel becomes about 1020x1050 px.
		final float inFactor = vMaxFactor > hMaxFactor ? hMaxFactor : vMaxFactor;
		if (debugMode > 0) {
			Log.v("v", "wMaxFactor:"+hMaxFactor+", hMaxFactor:"+vMaxFactor+", inFactor:"+inFactor);
		}
		w = (int) (inFactor * baseWidth);
		h = (int) (inFactor * baseHeight);
		
		// At inFactor 3.07 this gives pad 49, pad4th 12, an image of 921x768 and a button 122 px
		// high.
		int pad = (int) (16 * inFactor);
		int pad4th = (int) (4 * inFactor);
		int wImg = (int) (300 * inFactor);
		int hImg = (int) (250 * inFactor);
		int hBtn = (int) (40 * inFactor);
		int pad2 = pad*2;
		// setTextSize takes scaled units, so 40% of the button height in pixels is divided by
		// density: 122 px at density 3 gives about 16.3.
		float textSize = 0.4F*hBtn/metrics.density;
		
		LinearLayout lay = new LinearLayout(act);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.setBackgroundColor(getPanelColor());
		lay.setLayoutParams(new LinearLayout.LayoutParams(w,h));
		lay.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		RelativeLayout headLay = new RelativeLayout(act);
		headLay.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				pad2));
		if (debugMode > 0) {
			headLay.setBackgroundColor(0x9900FF00);
		}
		
		ImageView logoImg = new ImageView(act);
		int wLogoImg = wImg/4;
		// Keeps the logo's 224:30 aspect ratio at a quarter of the image width: 921/4 = 230 wide,
		// and 230*30/224 = 30 high.
		int hLogoImg = wLogoImg*30/224;
		RelativeLayout.LayoutParams logoLP = new RelativeLayout.LayoutParams(wLogoImg, hLogoImg);
		logoLP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		logoLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		logoLP.leftMargin = pad;
		logoLP.bottomMargin = pad4th;
		if (debugMode > 0) {
			logoImg.setBackgroundColor(0x99FFFF00);
		}
		logoImg.setLayoutParams(logoLP);
		logoImg.setImageBitmap(loadLogo());
		
		// One listener instance serves the close icon, the hidden close button and the exit-row
		// cancel button.
		final CancelClickListener cancelListener = 
				new CancelClickListener(loader, dialog);
		ImageView closeImg = null;
		if (trigger == DialogTrigger.ON_DEMAND) {
			closeImg = new ImageView(act);
			// The diameter is four fifths of the header height. Taking half of it off pad in both
			// margins puts the icon's centre pad pixels from the right edge and at the header's
			// vertical middle, for example 49 - 39 = 10 px margins.
			int diamClose = pad2 * 4 / 5;
			RelativeLayout.LayoutParams closeLP = new RelativeLayout.LayoutParams(
					diamClose, diamClose);
			closeLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			closeLP.rightMargin = pad - (diamClose/2);
			closeLP.bottomMargin = pad - (diamClose/2);
			closeImg.setLayoutParams(closeLP);
			closeImg.setImageBitmap(loadCloseIcon());
			closeImg.setOnClickListener(cancelListener);
			if (debugMode > 0) {
				closeImg.setBackgroundColor(0x990000CC);
			}
		}
		
		final Button dlButton = new Button(act);
		FrameLayout.LayoutParams dlLP = new FrameLayout.LayoutParams(wImg, hBtn);
		dlLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		dlButton.setLayoutParams(dlLP);
		dlButton.setText(getActionText(loader, trigger));
		dlButton.setTextSize(textSize);
		Drawable bgDl = getPrimaryButtonBackground();
		dlButton.setBackgroundDrawable(bgDl);
		dlButton.setTextColor(getLightTextColor());
		dlButton.setOnClickListener(new CheckClickListener(loader, dialog));
		Button outCancelButton = null;
		if (trigger == DialogTrigger.ON_DEMAND) {
			// Same size and gravity as the action button, so it lies exactly behind it;
			// SlideButtonClickListener reveals it when the action button slides up.
			outCancelButton = new Button(act);
			FrameLayout.LayoutParams canLP = new FrameLayout.LayoutParams(wImg, hBtn);
			canLP.gravity = dlLP.gravity;
			outCancelButton.setLayoutParams(canLP);
			outCancelButton.setText(getCloseText(loader, trigger));
			outCancelButton.setTextSize(textSize);
			Drawable bgCan = createGreyButtonBackground();
			outCancelButton.setBackgroundDrawable(bgCan);
			outCancelButton.setTextColor(getDarkTextColor());
			// hide initially
			outCancelButton.setVisibility(View.INVISIBLE);
			outCancelButton.setOnClickListener(cancelListener);
		}
		
		View contView;
		final AdContent content = loader.getContent();
		ImageView mainImg = null;
		// Without loaded content a bundled banner is shown; with several frames, an endlessly
		// looping animation; otherwise the single first frame.
		if (content == null) {
			mainImg = new ImageView(act);
			mainImg.setImageBitmap(loadRandomBanner());
			contView = mainImg;
		} else {
			mainImg = new ImageView(act);
			if (content.getFrameCount() > 1) {
				AnimationDrawable frameAnim = buildFrameAnimation(content, act);
				mainImg.setImageDrawable(frameAnim);
				frameAnim.setOneShot(false);
				// The start is posted to the image's message queue, so it runs after the view tree
				// has been assembled rather than during construction.
				mainImg.post(new AnimationStarter(frameAnim));
				if (debugMode > 0) {
					mainImg.setBackgroundColor(0xFF0000FF);
				}
			} else {
				mainImg = new ImageView(act);
				mainImg.setImageBitmap(content.getFrame(0));
			}
			contView = mainImg;
		}
		if (AdConfig.logLevel > 0) {
			Log.v("aid", "contentView:"+contView);
		}
		FrameLayout.LayoutParams mainLP = new FrameLayout.LayoutParams(
				wImg, hImg);
		mainLP.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		contView.setLayoutParams(mainLP);
		
		// only invoked on click on img, iow, not dlButton nor cancels
		final View.OnClickListener clickListener = 
				createClickListener(trigger, dlButton, mainImg, outCancelButton);
		if (AdConfig.logLevel > 0) {
			Log.v("aid", "clickListener:"+clickListener);
		}
		contView.setOnClickListener(clickListener);
		contView.setClickable(true);
		
		FrameLayout slButLay = new FrameLayout(act);
		slButLay.setLayoutParams(new LinearLayout.LayoutParams(
				wImg, hImg + hBtn + pad4th));
		if (debugMode > 0) {
			slButLay.setBackgroundColor(0x88FF0000);
		}
		LinearLayout lExit = null;
		Button cancelButton = null;
		Button quitButton = null;
		// ON_EXIT adds a row one image-width wide in which quit and cancel split the space evenly
		// by weight, with half a gap of margin on each side of the split.
		if (trigger == DialogTrigger.ON_EXIT) {
			lExit = new LinearLayout(act);
			LinearLayout.LayoutParams exLP = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					exLP.gravity = Gravity.CENTER;
					exLP.width = wImg;
					exLP.setMargins(0, pad4th, 0, 0);
			lExit.setLayoutParams(exLP);
			quitButton = new Button(act);
			LinearLayout.LayoutParams quitLP = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					hBtn);
			quitLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			quitLP.rightMargin = pad4th/2;
			quitLP.weight = 0.5F;
			quitButton.setLayoutParams(quitLP);
			quitButton.setText(getQuitText(loader, trigger));
			quitButton.setTextSize(textSize);
			Drawable bgQuit = createGreyButtonBackground();
			quitButton.setBackgroundDrawable(bgQuit);
			quitButton.setTextColor(getDarkTextColor());
			quitButton.setOnClickListener(new QuitClickListener(loader, dialog));
			
			cancelButton = new Button(act);
			LinearLayout.LayoutParams canLP = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					hBtn);
			canLP.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			canLP.leftMargin = pad4th/2;
			canLP.weight = 0.5F;
			cancelButton.setLayoutParams(canLP);
			cancelButton.setText(getCancelText(loader, trigger));
			cancelButton.setTextSize(textSize);
			Drawable bgCan = createGreyButtonBackground();
			cancelButton.setBackgroundDrawable(bgCan);
			cancelButton.setTextColor(getDarkTextColor());
			cancelButton.setOnClickListener(cancelListener);
		}
		
		// Child order matters inside the image frame: outCancelButton is inserted at index 0, so
		// it is drawn first and stays behind the image and the action button.
		dialog.setContentView(mainLay);
		mainLay.addView(lay);
		lay.addView(headLay);
		headLay.addView(logoImg);
		if (closeImg != null) {
			headLay.addView(closeImg);
		}
		lay.addView(slButLay);
		slButLay.addView(mainImg);
		if (outCancelButton != null) {
			slButLay.addView(outCancelButton, 0);
		}
		slButLay.addView(dlButton);
		// lExit, quitButton and cancelButton are set together only for ON_EXIT, so these checks
		// add all three or none.
		if (lExit != null) {
			lay.addView(lExit);
		}
		if (quitButton != null) {
			lExit.addView(quitButton);
		}
		if (cancelButton != null) {
			lExit.addView(cancelButton);
		}
		return dialog;
	}

	/**
	 * Simply load the frames from content and build an animation for it, no alterations.
	 */
	private AnimationDrawable buildFrameAnimation(final AdContent content, final Activity act) {
		AnimationDrawable frameAnim = new AnimationDrawable();
		Resources resources = act.getResources();
		final int numFrames = content.getFrameCount();
		for (int j = 0; j < numFrames; ++j) {
			// Each bitmap is wrapped with the activity's resources so it is drawn at the display
			// density, and it keeps its own duration from the content.
			Bitmap frame = content.getFrame(j);
			int duration = content.getFrameDuration(j);
			frameAnim.addFrame(new BitmapDrawable(resources, frame), duration);
		}
		return frameAnim;
	}
	
	/**
	 * Create the listener that slides the primary button when the content image is clicked.
	 */
	private View.OnClickListener createClickListener(final DialogTrigger type, 
			final Button dlButton, final ImageView touchArea, final Button cancelArea
			) {
		// touchArea is the ad image; cancelArea is the hidden close button for ON_DEMAND and null
		// otherwise.
		return new SlideButtonClickListener(touchArea, dlButton, cancelArea, type);
	}
	
	/**
	 * create button background with top-to-bottom gradients for the normal
	 * and pressed states, and a half transparent disabled state
	 */
	private Drawable createButtonBackground(
			final int[] normal, 
			final int[] pressed
			) {
		// The list holds three state combinations: enabled and idle, enabled and pressed, and
		// disabled. The disabled entry reuses the normal gradient at alpha 127, about half
		// opacity.
		StateListDrawable bgd = new StateListDrawable();
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				normal);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(3F);
		gd.setStroke(1, 0xFF666666);
		gd.setCornerRadius(6F);
		bgd.addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_pressed}, gd);
		
		gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				pressed);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(3F);
		gd.setStroke(1, 0xFF666666);
		gd.setCornerRadius(6F);
		bgd.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, gd);
		
		gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				normal);
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadius(3F);
		gd.setStroke(1, 0xFF666666);
		gd.setCornerRadius(6F);
		gd.setAlpha(127);
		bgd.addState(new int[] {-android.R.attr.state_enabled, -android.R.attr.state_pressed}, gd);
		
		return bgd;
	}
	
	private int getDarkTextColor() {
		return Color.BLACK;
	}
	
	private Drawable createGreyButtonBackground() {
		return createButtonBackground(
				new int[]{0xFFFFFFFF, 0xFFAAAAAA, 0xFFFFFFFF}, 
				new int[]{0xFF444444, 0xFFFFFFFF, 0xFFAAAAAA});
	}

	protected int getLightTextColor() {
		return Color.WHITE;
	}
	
	protected Drawable getPrimaryButtonBackground() {
		return createButtonBackground(
				new int[]{0xFF6DB80D, 0xFF3A8218, 0xFF6DB80D}, 
				new int[]{0xFF326002, 0xFF6DB80D, 0xFF3A8218});
	}

	/**
	 * get one of the bundled banners, picked by the current time in seconds
	 */
	private Bitmap loadRandomBanner() {
		// The index is the epoch second modulo three; for example, second 1000 picks the second
		// file, because 1000 % 3 = 1.
		int nrs = (int) (System.currentTimeMillis() / 1000L);
		String[] bnrs = {
				"SDK_smartc_01.jpg",
				"SDK_smartc_02.jpg",
				"SDK_smartc_03.jpg",
		};
		String bnr = bnrs[nrs % bnrs.length];
		int dstW = AdLoader.imageWidth;
		int dstH = AdLoader.imageHeight;
		return loadBitmap(bnr, dstW, dstH, dstW, dstH);
	}
	
	private Bitmap loadLogo() {
		return loadBitmap("logo.png", 224, 30, 224/2, 30/2);
	}
	
	private Bitmap loadCloseIcon() {
		return loadBitmap("close.png", 40, 40, 40/2, 40/2);
	}
	
	private Bitmap loadBitmap(
			final String name, 
			final int wSrc, final int hSrc, 
			final int wDst, final int hDst) {
		// Reads the file as a classpath resource relative to this class's package and decodes it
		// as a purgeable ARGB_8888 bitmap. The stream is then closed, and any error on close is
		// ignored.
		InputStream in = getClass().getResourceAsStream(name);
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.outHeight = hDst;
		opt.outWidth = wDst;
		Bitmap b = BitmapFactory.decodeStream(in, new Rect(0, 0, wSrc, hSrc), opt);
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		return b;
	}
	
	/**
	 * dark grey panel color
	 */
	public int getPanelColor() {
		return 0xFF151515;
	}
	
	/**
	 * Half-transparent black drawn across the whole overlay, around the panel, while the
	 * translucent theme lets the activity show through.
	 */
	public int getOverlayColor() {
		return 0x88000000;
	}

	public String getCancelText(final AdLoader loader, 
			final DialogTrigger trigger) {
		return LocalStrings.localize("Cancel");
	}
	
	public String getQuitText(final AdLoader loader, 
			final DialogTrigger trigger) {
		return LocalStrings.localize("Quit App");
	}

	public String getCloseText(final AdLoader loader, 
			final DialogTrigger trigger) {
		return LocalStrings.localize("Close");
	}
	
	/**
	 * Prefers the content's own action text when it is present and non-empty, and falls back to
	 * the localised "Check Now".
	 */
	public String getActionText(final AdLoader loader, 
			final DialogTrigger trigger) {
		AdContent content = loader.getContent();
		String actionText;
		if (content != null) {
			actionText = content.getActionText();
			if (actionText != null && actionText.length() > 0) {
				return actionText;
			}
		}
		actionText = LocalStrings.localize("Check Now");
		return actionText;
	}

}
