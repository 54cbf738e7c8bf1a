/**
 * Stand-in for Glide's RequestBuilder: reads the image at a URL on a new thread, decodes it and
 * hands the bitmap to the target on the main thread. Failures are logged and nothing is called.
 */
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bumptech.glide.request.target.SimpleTarget;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class RequestBuilder<T> {

    private static final String TAG = "Glide";

    private String url;

    RequestBuilder() {
    }

    public RequestBuilder<T> load(String url) {
        this.url = url;
        return this;
    }

    public <Y extends SimpleTarget<T>> Y into(final Y target) {
        final String address = url;
        // Each call opens the URL again on a new thread, with no memory or disk cache and nothing
        // that cancels it when the activity ends, unlike Glide.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = read(address);
                if (bitmap == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        target.onResourceReady((T) bitmap, null);
                    }
                });
            }
        }, "Glide-load").start();
        return target;
    }

    private static Bitmap read(String address) {
        InputStream in = null;
        try {
            in = new URL(address).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                Log.w(TAG, "Could not decode image at " + address);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Could not load image at " + address, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing to do
                }
            }
        }
    }
}
