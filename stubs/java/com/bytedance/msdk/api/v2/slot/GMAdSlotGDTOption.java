/*
 * Stand-in for the mediation ad SDK's GDT network slot option (the ad SDK is not served on any registry reachable here; no ad is served).
 * The app builds it with no setting.
 */
package com.bytedance.msdk.api.v2.slot;

public class GMAdSlotGDTOption {

    private GMAdSlotGDTOption() {
    }

    public static class Builder {

        public GMAdSlotGDTOption build() {
            return new GMAdSlotGDTOption();
        }
    }
}
