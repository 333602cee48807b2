/*
 * Stand-in for the ad SDK's TTAdSdk (the ad SDK is not served on any registry reachable here; no ad is served):
 * its ad manager makes loaders that answer every splash request, on the main thread as the SDK's
 * listeners expect, with onError (no ad), so the app goes on to its next screen.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static final int NO_AD = 20001;

    private static final TTAdManager AD_MANAGER = context -> (adSlot, listener, timeoutMillis) ->
            new Handler(Looper.getMainLooper()).post(() ->
                    listener.onError(NO_AD, "no splash ad for code id " + adSlot.getCodeId() + ": the stand-in serves none"));

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
