/*
 * Stand-in for the GDT ad SDK's GDTAdSdk (the ad SDK is not served on any registry reachable here; no ad is served):
 * starting it only logs the app id.
 */
package com.qq.e.comm.managers;

import android.content.Context;
import android.util.Log;

public final class GDTAdSdk {
    private static final String TAG = "GDTAdSdk";

    private GDTAdSdk() {
    }

    public static void init(Context context, String appId) {
        Log.i(TAG, "stand-in started for app id " + appId + " (no ads are served)");
    }
}
