/*
 * Stand-in for the AdStir SDK: the banner view. No ad is fetched; the view draws a plain solid
 * placeholder of its ad size.
 */
package com.jalreza.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class AdstirMraidView extends View {

    /** Banner sizes, in dp. */
    public enum AdSize {
        Size320x50(320, 50),
        Size300x100(300, 100),
        Size300x250(300, 250);

        private final int width;
        private final int height;

        AdSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth(Context context) {
            return width;
        }

        public int getHeight(Context context) {
            return height;
        }
    }

    private final AdSize adSize;
    private final Paint paint = new Paint();

    public AdstirMraidView(Activity activity, String media, int spot, AdSize adSize, long refreshSeconds) {
        super(activity);
        this.adSize = adSize;
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = getResources().getDisplayMetrics().density;
        canvas.drawRect(0, 0, adSize.getWidth(getContext()) * density, adSize.getHeight(getContext()) * density, paint);
    }
}
