package com.obvelix.three.callback;

/**
 * share callback
 */

public interface ShareCallback {
    /**
     * app needs to be installed
     */
    void needInstall(String name);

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
     * @param errorCode error code
     */
    void shareFail(String errorCode);

    /**
     *
     * @param message     error message
     * @param errorCode   error code
     * @param type        exception type
     */
    void onException(String message, int errorCode, int type);
}
