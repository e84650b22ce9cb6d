// Stand-in for the customer-service SDK (com.qiyukf.unicorn.api), which no registry serves; the chat service is not rebuilt:
// init keeps the app key and the image loader; opening the service screen logs and keeps the request.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;

public class Unicorn {
    public static String appKey;
    public static UnicornImageLoader imageLoader;
    public static String lastTitle;
    public static String lastSource;

    public static void init(Context context, String key, UnicornImageLoader loader) {
        appKey = key;
        imageLoader = loader;
    }

    public static void openServiceActivity(Context context, String title, String source) {
        Log.d("Unicorn", "open service: " + title + " from " + source);
        lastTitle = title;
        lastSource = source;
    }
}
