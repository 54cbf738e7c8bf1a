/*
 * Defines integer result codes: success, failure, cancellation and unknown outcome.
 */
package com.bririrex.sdk;

public class ErrCode {
    public final static int CODE_SUCCESS = 0;
    public final static int CODE_FAIL = 1;
    public final static int CODE_CANCEL = 2;
    public final static int CODE_UNKNOWN = 3;
}
