/*
 * Adds a banner's container view to CommonFunction's shared RelativeLayout at a position named by
 * a string. The name is matched case-insensitively against fixed edge, center and corner keywords
 * and turned into RelativeLayout rules; corner names are accepted in either word order. Any
 * unrecognised name, including an empty one, falls back to top-center placement. A null name also
 * reaches that branch, because each comparison is called on the literal rather than on the name.
 */
package com.galridex.gameengine;

import android.widget.RelativeLayout;

final class LayoutPlacementTask implements Runnable {
    final String position;
    final AdstirBanner adHolder;

    LayoutPlacementTask(String position, AdstirBanner adHolder) {
        this.position = position;
        this.adHolder = adHolder;
    }

    public void run() {
        // WRAP_CONTENT for width and height, so the banner keeps its own size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Edge positions pin the banner to one side and center it along the other axis; for
        // example "Bottom" gives ALIGN_PARENT_BOTTOM plus CENTER_HORIZONTAL.
        if ("top".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if ("bottom".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if ("right".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if ("left".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else if ("center".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if ("top_left".equalsIgnoreCase(this.position) || "left_top".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("top_right".equalsIgnoreCase(this.position) || "right_top".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else if ("bottom_left".equalsIgnoreCase(this.position) || "left_bottom".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else if ("bottom_right".equalsIgnoreCase(this.position) || "right_bottom".equalsIgnoreCase(this.position)) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        CommonFunction._relativeLayout.addView(this.adHolder.getContainer(), layoutParams);
    }
}
