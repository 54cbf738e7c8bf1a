/** Stand-in for the Facebook SDK's FacebookException: the unchecked error the SDK reports. */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
