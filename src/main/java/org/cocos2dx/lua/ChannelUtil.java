/*
 * Reads the CHANNEL value from the application's manifest meta-data. A value of any stored type is
 * converted with String.valueOf, so a number 1001 becomes "1001".
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The channel is the meta-data CHANNEL of the manifest's application.
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "CHANNEL";

    public static String getChannel(Context context) {
        // With an empty default, a missing key yields an empty string, never null.
        return getChannelInfo(context, "");
    }

    /**
     * Returns defaultChannel when the meta-data is absent.
     */
    public static String getChannelInfo(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                return String.valueOf(info.metaData.get(CHANNEL_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup falls through to defaultChannel as well.
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
