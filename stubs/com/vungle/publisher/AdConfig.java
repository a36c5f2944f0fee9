/*
 * Stand-in for the Vungle SDK's play options: what playAd hands on to the ad screen.
 */
package com.vungle.publisher;

public class AdConfig {
    boolean immersiveMode;
    String placement;
    boolean incentivized;
    boolean backButtonImmediatelyEnabled;

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void setIncentivized(boolean incentivized) {
        this.incentivized = incentivized;
    }

    public void setBackButtonImmediatelyEnabled(boolean backButtonImmediatelyEnabled) {
        this.backButtonImmediatelyEnabled = backButtonImmediatelyEnabled;
    }
}
