// Stand-in for the customer-service SDK (com.qiyukf.unicorn.api), which no registry serves; the chat service is not rebuilt:
// what an image load reports.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface ImageLoaderListener {
    void onLoadComplete(Bitmap bitmap);

    void onLoadFailed(Throwable e);
}
