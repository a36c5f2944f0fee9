/*
 * Builds a dialog with a top bar and a WebView that shows the featured-apps page for a media code
 * and user id. The bar holds an arrow-shaped back button that cancels the dialog, a centred title
 * and an invisible spacer. The WebView takes the remaining height. The page address comes from the
 * configured template with both ids filled in, and it is loaded through a posted UrlLoader.
 */
package jp.galdarix.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

/**
 * builds a fullscreen webview for access to featured apps
 *
 */
class FeaturedAppsDialog {

	/**
	 * Returns the dialog without showing it; the caller shows it.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public static Dialog createFeaturedDialog(
			final Activity act,
			String mediaCode, String userID) {
		
		final Dialog dialog = new Dialog(act, 
				android.R.style.Theme_Black_NoTitleBar
				);
		
		// get screen width
		final Display display = act.getWindowManager().getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		
		// Heights are in dp converted to pixels: at density 2 the bar is 100 px and the back
		// button 72 px.
		final int hButton = (int) (50 * metrics.density);
		final int hBackButton = (int) (36 * metrics.density);
		
		LinearLayout maxiLay = new LinearLayout(act);
		LayoutParams maxiLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		maxiLay.setLayoutParams(maxiLP);
		maxiLay.setOrientation(LinearLayout.VERTICAL);
		
		LinearLayout miniLay = new LinearLayout(act);
		miniLay.setBackgroundDrawable(createBarBackground());
		
		// goback button
		Button backButton = new Button(act);
		backButton.setText(LocalStrings.localize("Back"));
		backButton.setTextColor(Color.WHITE);
		
		backButton.setBackgroundDrawable(createBackButtonBackground(metrics));
		// Weights of 1, 3 and 1 across the back button, the title and the spacer keep the title
		// centred in the bar.
		LinearLayout.LayoutParams backLP = new LinearLayout.LayoutParams(0, hBackButton, 1F);
		backLP.gravity = Gravity.CENTER_VERTICAL;
		miniLay.addView(backButton, backLP);
		backButton.setOnClickListener(new DismissClickListener(dialog));
		
		TextView center = new TextView(act);
		center.setText(LocalStrings.localize("Featured Apps Today"));
		center.setTextColor(Color.WHITE);
		center.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams centerLP = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 3F);
		centerLP.gravity = Gravity.CENTER_VERTICAL;
		miniLay.addView(center, centerLP);
		
		View lastView = new View(act);
		lastView.setVisibility(View.INVISIBLE);
		miniLay.addView(lastView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1F)); // same width as back button
		
		LinearLayout.LayoutParams butLP = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, hButton);
		butLP.gravity = Gravity.CENTER;
		miniLay.setLayoutParams(butLP);
		
		maxiLay.addView(miniLay);
		
		WebView web = new WebView(act);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAllowFileAccess(false);
		// Zero height with weight 1 lets the WebView take all the height the 50 dp bar leaves.
		maxiLay.addView(web, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		
		dialog.setContentView(maxiLay);
		
		// {%M} is replaced by the media code, {%U} by the user id
		String urlStr = AdConfig.featuredAppsUrl;
		final String unknown = "_unknown_";
		// A null userID becomes the placeholder text. mediaCode must be non-null, because
		// String.replace throws NullPointerException for a null replacement.
		userID = (userID == null) ? unknown : userID;
		urlStr = urlStr.replace("{%M}", mediaCode);
		urlStr = urlStr.replace("{%U}", userID);
		
		// Loading is posted to the WebView's queue, so it begins after this method returns and the
		// view tree is in place.
		web.post(new UrlLoader(web, urlStr));
		
		return dialog;
	}

	/**
	 * returns a top-down gradient from dark grey to black
	 */
	private static Drawable createBarBackground() {
		GradientDrawable barBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, 
				new int[]{0xFF303030, 0xFF000000});
		barBackground.setShape(GradientDrawable.RECTANGLE);
		return barBackground;
	}

	/**
	 * returns a drawable with a normal and a pressed state
	 * @param metrics
	 */
	private static Drawable createBackButtonBackground(DisplayMetrics metrics) {
		// Only two states are listed: a grey arrow when idle and a red one when pressed. Both
		// outlines are 4 dp wide, for example 8 px at density 2.
		StateListDrawable bsl = new StateListDrawable();
		ArrowShapeDrawable bsd = new ArrowShapeDrawable(
				0xFF555555, 
				4F*metrics.density, 
				new int[]{0xFF303030, 0xFF101010},
				true);
		bsl.addState(new int[] {android.R.attr.state_enabled, -android.R.attr.state_pressed}, bsd);
		
		bsd = new ArrowShapeDrawable(0xFFFF6666, 4F*metrics.density, new int[]{0xFFFF0000, 0xFF990000}, true);
		bsl.addState(new int[] {android.R.attr.state_enabled, android.R.attr.state_pressed}, bsd);
		return bsl;
	}

}
