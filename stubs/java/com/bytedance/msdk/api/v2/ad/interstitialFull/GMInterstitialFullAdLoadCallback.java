/*
 * Stand-in for the mediation ad SDK's GMInterstitialFullAdLoadCallback (the ad SDK is not served on any registry reachable here; no ad is served):
 * told how loading an interstitial ended.
 */
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;

public interface GMInterstitialFullAdLoadCallback {

    void onInterstitialFullAdLoad();

    void onInterstitialFullCached();

    void onInterstitialFullLoadFail(AdError adError);
}
