/*
 * Robolectric tests of the AdStir banners made through CommonFunction. They check which banners a
 * spot shows and hides, the pixel size and scale a banner gets from the screen size, and the
 * layout rules that each alignment name sets.
 */
package com.galridex.gameengine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galridex.witchatelier.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdstirBannerTest {
    @Before
    public void start() {
        Robolectric.buildActivity(AppActivity.class).setup();
        CommonFunction.prepareAdstirMedia("MEDIA", new int[]{1, 2});
    }

    /**
     * Each init is expected to add one view to the shared layout, so its last child is the banner
     * just made.
     */
    private View banner(int spot, float w, float h, float sw, float sh, String align) {
        CommonFunction.initAdstirBanner("MEDIA", spot, 0, 0, w, h, 640, 1000, sw, sh, align);
        RelativeLayout layout = CommonFunction._relativeLayout;
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void bannersArePlacedHiddenAndShownBySpot() {
        // a and c share spot 1. All three start invisible, and showing spot 1 shows both while b,
        // on spot 2, stays hidden.
        View a = banner(1, 320, 50, 640, 960, "bottom");
        View b = banner(2, 320, 50, 640, 960, "top");
        View c = banner(1, 320, 50, 640, 960, "center");
        assertEquals(View.INVISIBLE, a.getVisibility());
        CommonFunction.showAdstirBanner(1);
        assertEquals(View.VISIBLE, a.getVisibility());
        assertEquals(View.VISIBLE, c.getVisibility());
        assertEquals(View.INVISIBLE, b.getVisibility());
        CommonFunction.hideAdstirBanner(1);
        assertEquals(View.INVISIBLE, c.getVisibility());
    }

    @Test
    public void sizeAndScaleFollowTheScreen() {
        // {width, height, screen w, screen h, expected px width, px height, scale}
        float[][] cases = {
                {320, 50, 1280, 1920, 1280, 200, 4},  // tall screen: by width
                {320, 100, 600, 900, 600, 200, 2},    // 320x100 is the 300x100 ad
                {300, 250, 1000, 1000, 600, 500, 2},   // wide screen: by height
                {100, 125, 1000, 400, 640, 100, 2}};  // unknown size: 320x50
        // The expected pixel size is the ad size times the scale. For example, 320x50 at 4 is
        // 1280x200, and the unknown 100x125 is sized as 320x50 at 2, giving 640x100.
        for (float[] k : cases) {
            // Size and scale are read from the banner's first child, not from the view placed in
            // the layout.
            View view = ((ViewGroup) banner(1, k[0], k[1], k[2], k[3], "top")).getChildAt(0);
            assertEquals((int) k[4], view.getLayoutParams().width);
            assertEquals((int) k[5], view.getLayoutParams().height);
            assertEquals(k[6], view.getScaleX(), 0.001f);
        }
    }

    @Test
    public void alignmentPicksTheLayoutRules() {
        // The numbers are RelativeLayout verbs: 9 ALIGN_PARENT_LEFT, 10 ALIGN_PARENT_TOP, 11
        // ALIGN_PARENT_RIGHT, 12 ALIGN_PARENT_BOTTOM, 13 CENTER_IN_PARENT, 14 CENTER_HORIZONTAL,
        // 15 CENTER_VERTICAL. Names match in any case and in either order, and "middle" or null
        // fall back to top.
        String[][] cases = {{"top", "10 14"}, {"BOTTOM", "12 14"}, {"right", "11 15"}, {"left", "9 15"},
                {"center", "13"}, {"left_top", "9 10"}, {"top_right", "10 11"}, {"bottom_left", "9 12"},
                {"right_bottom", "11 12"}, {"middle", "10 14"}, {null, "10 14"}};
        for (String[] k : cases) {
            int[] rules = ((RelativeLayout.LayoutParams) banner(1, 320, 50, 640, 960, k[0]).getLayoutParams()).getRules();
            StringBuilder set = new StringBuilder();
            for (int verb = 0; verb < rules.length; verb++) {
                if (rules[verb] != 0) set.append(set.length() > 0 ? " " : "").append(verb);
            }
            assertEquals(k[0], k[1], set.toString());
        }
    }
}
