// Stand-in for the customer-service SDK (com.qiyukf.unicorn.api), which no registry serves; the chat service is not rebuilt:
// the image loader that the app hands to the SDK.
package com.qiyukf.unicorn.api;

import android.graphics.Bitmap;

public interface UnicornImageLoader {
    Bitmap loadImageSync(String uri, int width, int height);

    void loadImage(String uri, int width, int height, ImageLoaderListener listener);
}
