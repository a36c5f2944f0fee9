/*
 * Plays Vungle video ads through the single shared VunglePub instance, for both the rewarded "vrm"
 * type and the interstitial "instl" type. init only checks the type and stores the media user id.
 * fetch reads the app id and placement from the distribution response, initializes the SDK on
 * first use, registers an event listener and reports onLoad once an ad is playable, polling if
 * needed. show builds an AdConfig from the placement and type, and the listener maps Vungle's
 * events to the base callbacks, including the reward flow.
 */
package com.jalreza.interstitial.mediationadapter;

import android.app.Activity;
import android.content.Context;

import com.jalreza.common.AndroidManifest;
import com.jalreza.common.Log;
import com.jalreza.interstitial.AdstirInterstitialConfig;
import com.jalreza.videoreward.AdstirVideoRewardResult;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.HashMap;

public class Vungle extends AdapterBase {
    private static final String NAME = "Vungle";
    /**
     * This format template has two integer and six string placeholders and is handed to the base
     * class through getRewardedVideoCallbackUrl.
     */
    private static final String REWARDED_VIDEO_CALLBACK_URL = "https://vr.ad-stir.com/video/reward/callback/vungle_sdk?spid=%d&nid=%d&user=%s&ifa=%s&rwd_id=%s&rwd_currency=%s&rwd_amount=%s&validation=%s";
    private static String[] allowedTypes = {"vrm", "instl"};
    /**
     * Holds the app id from the first fetch that carries one. The SDK is initialized once with it,
     * and later fetches with another id fail.
     */
    private static String vungleAppId;
    static VunglePub vunglePub = VunglePub.getInstance();
    private static boolean isAllowed = true;
    /**
     * Holds the placement from this instance's last fetch, which show and getSdkKey use. It is
     * null before any fetch or when the parameters lack a placement.
     */
    private String placement;

    public static boolean isAllowedAdapter() {
        return isAllowed;
    }

    public static void init(Activity activity, ArrayList<AdstirInterstitialConfig> configs, String type, String mediaUserId) {
        if (!isAllowedType(allowedTypes, type)) {
            isAllowed = false;
            return;
        }

        AdapterBase.mediaUserId = mediaUserId;
    }

    @Override
    public void fetch(final int spotNo) {
        // With no mediation parameters, fetch returns without any callback.
        HashMap<String, String> parameter = getDistResponse().getMediationParameters();
        if (parameter != null) {
            String vungleAppId = parameter.get("vungleAppId");
            placement = parameter.get("placement");
            Context context = activity.getApplicationContext();
            // The SDK's full-screen activity must be declared in the manifest; without it the
            // fetch fails before the SDK is touched.
            if (!AndroidManifest.hasActivities(context, "com.vungle.publisher.FullScreenAdActivity")) {
                Log.e("There has no definition of the Vungle's activitiy in AndroidManifest.xml. Please check the manual.");
                onFailed(spotNo);
                return;
            }

            if (vungleAppId == null) {
                onFailed(spotNo);
                return;
            }
            // Init happens only the first time.
            if (Vungle.vungleAppId == null) {
                Vungle.vungleAppId = vungleAppId;
                vunglePub.init(activity.getApplicationContext(), Vungle.vungleAppId);
            }

            // For example, a first fetch with id A initializes the SDK. A later fetch with A
            // continues, while one with B reports onFailed because the SDK stays bound to A.
            if (!Vungle.vungleAppId.equals(vungleAppId)) {
                onFailed(spotNo);
                return;
            } else {
                // Each fetch registers its own listener, so the events reach this adapter and this
                // spotNo, also after destroy cleared the listeners.
                final EventListener vungleListener = new EventListener() {
                    @Override
                    public void onAdEnd(boolean wasSuccessfulView) {
                        // A fully watched view is also reported as a click; every end is reported
                        // as a close.
                        if (wasSuccessfulView) {
                            onClicked();
                        }
                        onClose();
                    }

                    @Override
                    public void onAdStart() {
                        onStart();
                    }

                    @Override
                    public void onAdUnavailable(String reason) {
                        // When an ad cannot be played, this is reported as a start failure for the
                        // spot of the fetch that registered this listener.
                        Log.d("reason" + reason);
                        onStartFailed(spotNo);
                    }

                    @Override
                    public void onAdPlayableChanged(boolean isAdPlayable) {
                        Log.d("onAdPlayable:" + isAdPlayable);
                    }

                    @Override
                    public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                        // onFinished is reported for every view, complete or not. A completed view
                        // then starts the reward callback thread and reports onReward, while a
                        // partial view reports onRewardCanceled.
                        onFinished(new AdstirVideoRewardResult());
                        if (isCompletedView) {
                            getRewardCallbackThread().start();
                            onReward();
                        } else {
                            onRewardCanceled();
                        }
                    }
                }; // EventListener
                vunglePub.setEventListeners(vungleListener);
                // If an ad is already playable, onLoad fires at once on the calling thread.
                // Otherwise a thread checks once a second, up to ten checks, and then posts
                // onFailed to the UI thread.
                if (vunglePub.isAdPlayable()) {
                    onLoad(spotNo);
                } else {
                    // Poll for a playable ad for up to 10 seconds
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < 10; ++i) {
                                if (vunglePub.isAdPlayable()) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            onLoad(spotNo);
                                        }
                                    });
                                    return;
                                }

                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onFailed(spotNo);
                                }
                            });
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public boolean show(int spotNo) {
        // show does not check playability and returns true in every case, so it never reports a
        // failure itself.
        AdConfig adConfig = new AdConfig();
        adConfig.setImmersiveMode(true);
        if (placement != null) {
            adConfig.setPlacement(placement);
        }
        // The "vrm" type makes the play incentivized and keeps the back button disabled at first.
        // Every other type, such as "instl", is non-incentivized and allows an immediate back.
        if (getType().equals("vrm")) {
            adConfig.setIncentivized(true);
            adConfig.setBackButtonImmediatelyEnabled(false);
        } else {
            adConfig.setIncentivized(false);
            adConfig.setBackButtonImmediatelyEnabled(true);
        }
        vunglePub.playAd(adConfig);
        return true;
    }

    @Override
    public void pause() {
        // Lifecycle calls are forwarded to the shared SDK instance; resume ignores its activity
        // argument.
        vunglePub.onPause();
    }

    @Override
    public void resume(Activity activity) {
        vunglePub.onResume();
    }

    @Override
    public void destroy() {
        // Removes every listener from the shared instance; the next fetch registers one again.
        vunglePub.clearEventListeners();
    }

    @Override
    protected String getSdkKey() {
        // The placement serves as the SDK key, so this returns null until a fetch stores one.
        return placement;
    }

    @Override
    protected String[] getAllowedTypes() {
        return allowedTypes;
    }

    @Override
    protected String getRewardedVideoCallbackUrl() {
        return REWARDED_VIDEO_CALLBACK_URL;
    }

}
