/** Stand-in for Glide's entry point: hands out request managers. */
package com.bumptech.glide;

import android.app.Activity;

public class Glide {

    /**
     * Ignores the activity; Glide ties requests to its lifecycle.
     */
    public static RequestManager with(Activity activity) {
        return new RequestManager();
    }
}
