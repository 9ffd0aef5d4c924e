package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the bytedance (CSJ) ad SDK's load type of an ad slot.
 */
public enum TTAdLoadType {
    LOAD,
    PRELOAD
}
