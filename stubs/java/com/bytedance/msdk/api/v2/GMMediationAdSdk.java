/*
 * Stand-in for the mediation ad SDK's GMMediationAdSdk (the ad SDK is not served on any registry reachable here; no ad is served):
 * starting it only records the configuration.
 */
package com.bytedance.msdk.api.v2;

import android.content.Context;
import android.util.Log;

public final class GMMediationAdSdk {
    private static final String TAG = "GMMediationAdSdk";

    private GMMediationAdSdk() {
    }

    public static void initialize(Context context, GMAdConfig config) {
        Log.i(TAG, "stand-in started for app id " + config.getAppId() + " (no ads are served)");
    }
}
