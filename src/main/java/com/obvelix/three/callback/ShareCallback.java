package com.obvelix.three.callback;

/**
 * share callback
 */

public interface ShareCallback {
    /**
     * app needs to be installed
     */
    void needInstall(String message);

    /**
     * Share success
     */
    void shareSuccess();

    /**
     * cancel share
     */
    void cancel();

    /**
     *  share fail
     * @param message error message
     */
    void shareFail(String message);

    /**
     *
     * @param message     error message
     * @param errorType   exception type
     * @param errorCode   error code
     */
    void onException(String message, int errorType, int errorCode);
}
