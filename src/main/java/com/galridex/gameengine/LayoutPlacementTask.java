package com.galridex.gameengine;

import android.widget.RelativeLayout;

/**
 * Adds the banner container to the shared RelativeLayout at a named screen position, matched
 * case-insensitively.
 */
final class LayoutPlacementTask implements Runnable {
    final String position;
    final AdstirBanner adHolder;

    LayoutPlacementTask(String str, AdstirBanner adstirBanner) {
        this.position = str;
        this.adHolder = adstirBanner;
    }

    public void run() {
        // -2 is WRAP_CONTENT for width and height, so the banner keeps its own size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        if ("top".equalsIgnoreCase(this.position)) {
            // 10 aligns to parent top and 14 centres horizontally.
            layoutParams.addRule(10);
            layoutParams.addRule(14);
        } else if ("bottom".equalsIgnoreCase(this.position)) {
            // 12 aligns to parent bottom.
            layoutParams.addRule(12);
            layoutParams.addRule(14);
        } else if ("right".equalsIgnoreCase(this.position)) {
            // 11 aligns to parent right and 15 centres vertically.
            layoutParams.addRule(11);
            layoutParams.addRule(15);
        } else if ("left".equalsIgnoreCase(this.position)) {
            // 9 aligns to parent left.
            layoutParams.addRule(9);
            layoutParams.addRule(15);
        } else if ("center".equalsIgnoreCase(this.position)) {
            // 13 centres in the parent on both axes.
            layoutParams.addRule(13);
        } else if ("top_left".equalsIgnoreCase(this.position) || "left_top".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(10);
            layoutParams.addRule(9);
        } else if ("top_right".equalsIgnoreCase(this.position) || "right_top".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(10);
            layoutParams.addRule(11);
        } else if ("bottom_left".equalsIgnoreCase(this.position) || "left_bottom".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(12);
            layoutParams.addRule(9);
        } else if ("bottom_right".equalsIgnoreCase(this.position) || "right_bottom".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(12);
            layoutParams.addRule(11);
        } else {
            // Any unknown or null position falls back to top centre.
            layoutParams.addRule(10);
            layoutParams.addRule(14);
        }
        CommonFunction._relativeLayout.addView(this.adHolder.getContainer(), layoutParams);
    }
}
