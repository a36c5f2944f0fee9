/*
 * Builds one ad banner for a spot, picks one of three fixed ad sizes from the requested width and
 * height, scales it to a share of the screen, and wraps it in a LinearLayout container. The
 * constructor does all the work at creation; afterwards callers only read the spot id and
 * container and switch visibility.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.jalreza.common.Dip;
import com.jalreza.webview.AdstirMraidView;
import com.jalreza.webview.AdstirMraidView.AdSize;

public class AdstirBanner
{
    private int spotId;
    private float width;
    private float height;
    private float offsetX;
    private float offsetY;
    private float designWidth;
    private float designHeight;
    private float screenWidth;
    private float screenHeight;

    private LinearLayout container;

    public AdstirBanner(
            Activity activity,
            String mediaUUID,
            int spotNumber,
            float offsetX,
            float offsetY,
            float width,
            float height,
            float design_width,
            float design_height,
            float screen_width,
            float screen_height)
    {
        spotId = spotNumber;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = width;
        this.height = height;
        designWidth = design_width;
        designHeight = design_height;
        screenWidth = screen_width;
        screenHeight = screen_height;

        // Any width and height pair other than the three checked keeps this size; the checks
        // compare floats exactly, so 320.5 by 50 also gets the default.
        AdSize size = AdSize.Size320x50; // default

        if (this.width == 320 && this.height == 50) {
            size = AdSize.Size320x50;
        }
        if (this.width == 320 && this.height == 100) {
            size = AdSize.Size300x100;
        }
        if (this.width == 300 && this.height == 250) {
            size = AdSize.Size300x250;
        }

        AdstirMraidView view = new AdstirMraidView(activity, mediaUUID, spotId, size, 60L);

        container = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // AdSize gives its size in dip, so it is turned into pixels here to compare with the
        // screen sizes in the scale below.
        float nativeWidth = Dip.dipToPx(activity, size.getWidth(activity));
        float nativeHeight = Dip.dipToPx(activity, size.getHeight(activity));

        float scale;
        // Screens at least 1.5 times as tall as wide scale by width, the rest by height. Example:
        // design width 640, requested width 320, screen 1080 by 1920: 1920/1080 is about 1.78, so
        // the target is 320*2/640*1080 = 1080 px, and a 960 px native width gives a scale of
        // 1.125.
        if (screenHeight / screenWidth >= 3 / 2f) {
            scale = ((width * 2f / designWidth) * screenWidth) / nativeWidth;
        } else {
            scale = ((height * 2f / designHeight) * screenHeight) / nativeHeight;
        }

        // Scaling a view changes only how it draws, so the layout params are set to the scaled
        // size (truncated to int) to reserve the enlarged area in the container.
        int scaledWidth = (int) (nativeWidth * scale);
        int scaledHeight = (int) (nativeHeight * scale);

        layoutParams.width = scaledWidth;
        layoutParams.height = scaledHeight;
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setX((scaledWidth - nativeWidth) / 2 * scale);
        view.setY((scaledHeight - nativeHeight) / 2 * scale);

        container.addView(view, layoutParams);
    }

    public int getSpotId()
    {
        return spotId;
    }

    public LinearLayout getContainer()
    {
        return container;
    }

    public void setVisible(boolean visible)
    {
        // INVISIBLE, unlike GONE, keeps the container's space in the layout while it is hidden.
        if (visible) {
            container.setVisibility(View.VISIBLE);
        }
        else {
            container.setVisibility(View.INVISIBLE);
        }
    }
}
