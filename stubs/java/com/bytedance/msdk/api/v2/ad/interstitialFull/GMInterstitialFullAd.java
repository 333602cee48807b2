/*
 * Stand-in for the mediation ad SDK's GMInterstitialFullAd (the ad SDK is not served on any registry reachable here; no ad is served):
 * loading always ends in onInterstitialFullLoadFail (nothing to show), so the app goes on with
 * what it meant to do after the ad; showing without a loaded ad ends in onInterstitialFullShowFail.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

public class GMInterstitialFullAd {
    private static final int NO_AD = 20001;

    private final String adUnitId;
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(GMAdSlotInterstitialFull adSlot, GMInterstitialFullAdLoadCallback callback) {
        callback.onInterstitialFullLoadFail(new AdError(NO_AD, "no ad for unit " + adUnitId + ": the stand-in serves none"));
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (listener != null) {
            listener.onInterstitialFullShowFail(new AdError(NO_AD, "no ad loaded for unit " + adUnitId));
        }
    }
}
