package com.facebook;

/** Stand-in for the Facebook SDK's FacebookException: the unchecked error the SDK reports. */
public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
