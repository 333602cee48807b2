/*
 * Stand-in for the mediation ad SDK's AdError (the ad SDK is not served on any registry reachable here; no ad is served):
 * why an ad could not be loaded or shown.
 */
package com.bytedance.msdk.api;

public class AdError {
    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
