// Stand-in for the ad SDK (com.bytedance.sdk.openadsdk), which no registry serves; ads are not rebuilt:
// the manager that makes the ad loader.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    /**
     * Empty here; the real SDK requests permissions.
     */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
