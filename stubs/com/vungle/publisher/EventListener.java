/*
 * Stand-in for the Vungle SDK's event listener: what the SDK reports about the ad it prepares and
 * plays.
 */
package com.vungle.publisher;

public interface EventListener {

    /** The ad screen closed; wasSuccessfulView tells whether the video was watched to its end. */
    void onAdEnd(boolean wasSuccessfulView);

    void onAdStart();

    /** playAd was asked with no ad to play. */
    void onAdUnavailable(String reason);

    void onAdPlayableChanged(boolean isAdPlayable);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
