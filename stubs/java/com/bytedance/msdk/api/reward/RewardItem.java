/*
 * Stand-in for the mediation ad SDK's RewardItem (the ad SDK is not served on any registry reachable here; no ad is served):
 * the type of the reward a listener is told about; as no ad is shown, none is ever given.
 */
package com.bytedance.msdk.api.reward;

public interface RewardItem {
}
