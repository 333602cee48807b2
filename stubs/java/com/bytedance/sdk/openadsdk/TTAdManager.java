/*
 * Stand-in for the ad SDK's TTAdManager (the ad SDK is not served on any registry reachable here; no ad is served):
 * makes the ad loader for a context.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
