/*
 * Stand-in for the ad SDK's ISplashClickEyeListener (the ad SDK is not served on any registry reachable here; no ad is served):
 * told about the splash ad's shrink-to-corner ("click eye") animation.
 */
package com.bytedance.sdk.openadsdk;

public interface ISplashClickEyeListener {

    void onSplashClickEyeAnimationStart();

    boolean isSupportSplashClickEye(boolean isSupport);

    void onSplashClickEyeAnimationFinish();
}
