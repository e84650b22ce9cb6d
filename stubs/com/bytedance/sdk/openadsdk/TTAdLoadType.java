// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves; ads are not rebuilt:
// how an ad is loaded.
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType { LOAD }
