/** Stand-in for Glide's RequestManager: starts bitmap requests. */
package com.bumptech.glide;

import android.graphics.Bitmap;

public class RequestManager {

    RequestManager() {
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>();
    }
}
