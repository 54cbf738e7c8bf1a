/**
 * Stand-in for the Facebook SDK's CallbackManager implementation: keeps one callback per request
 * code (registering again replaces it) and hands it the host screen's result: an "error" extra
 * gives onError, a cancel onCancel, OK onSuccess with what the registration makes of the data.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl implements CallbackManager {

    /** Makes the success result out of an OK result's data; throws FacebookException when it can't. */
    public interface Result<R> {
        R from(Intent data);
    }

    private final Map<Integer, FacebookCallback<?>> callbacks = new HashMap<>();
    private final Map<Integer, Result<?>> results = new HashMap<>();

    public <R> void registerCallback(int requestCode, FacebookCallback<R> callback, Result<R> result) {
        callbacks.put(requestCode, callback);
        results.put(requestCode, result);
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        FacebookCallback<Object> callback = (FacebookCallback<Object>) callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(new FacebookException(error));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK) {
            Object success;
            try {
                success = results.get(requestCode).from(data);
            } catch (FacebookException e) {
                callback.onError(e);
                return true;
            }
            callback.onSuccess(success);
        } else {
            return false;
        }
        return true;
    }
}
