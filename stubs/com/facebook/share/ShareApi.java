/**
 * Stand-in for the Facebook SDK's ShareApi: posting through the Graph API is a service that can't
 * be reached here, so every share answers with an error.
 */
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public class ShareApi {

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        if (callback != null) {
            callback.onError(new FacebookException("ShareApi: the Graph API can't be reached"));
        }
    }
}
