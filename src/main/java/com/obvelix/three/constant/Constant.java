/*
 * Holds shared string keys, a file path and four integer login type codes; SANDBOX is read as a
 * preference key by the analytics code.
 */
package com.obvelix.three.constant;

/**
 *[constant class]
 */

public class Constant {
    public static final String SERVER = "server";
    public static final String TOKEN = "token";
    public static final String ACCOUNT = "account";
    public static final String NAME = "name";
    public static final String LANGUAGE = "language";
    public static final String SANDBOX = "sandbox";

    public static final String POINT_PATH = "/android/ninja/pb.txt";
    //log-in type
    public static final int LOGIN_USER = 1;
    /**
     * Login type codes run 1 to 4, one distinct value per login path.
     */
    public static final int LOGIN_GOOGLE = 2;
    public static final int LOGIN_FACEBOOK = 3;
    //guest log-in
    public static final int LOGIN_VISITOR = 4;
}
