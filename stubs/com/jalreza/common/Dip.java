/*
 * Stand-in for the AdStir SDK's unit utility, done for real: density-independent pixels to screen
 * pixels for the context's display, rounded.
 */
package com.jalreza.common;

import android.content.Context;

public class Dip {

    public static int dipToPx(Context context, int dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
