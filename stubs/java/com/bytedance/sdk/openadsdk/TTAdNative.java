/*
 * Stand-in for the ad SDK's TTAdNative (the ad SDK is not served on any registry reachable here; no ad is served):
 * loads ads for one context (TTAdSdk's stand-in answers every splash request with onError).
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeoutMillis);

    interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
