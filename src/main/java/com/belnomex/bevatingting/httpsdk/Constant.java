package com.belnomex.bevatingting.httpsdk;

/**
 * The account server and the kinds of SMS code it issues.
 */
public class Constant {
    /** Code for registering a new phone. */
    public static final String REGISTER = "r";
    /** Code for resetting a forgotten password. */
    public static final String RESET = "f";

    public static final String USER_HOST = "http://iface.example";
    public static final String SEND_CODE = USER_HOST + "/user/sendCode";
    public static final String CHECK_CODE = USER_HOST + "/user/checkCode";
    public static final String REGISTER_URL = USER_HOST + "/user/register";
    public static final String LOGIN = USER_HOST + "/user/login";
    public static final String RESET_PASSWORD = USER_HOST + "/user/resetPassword";
    public static final String USER_INFO = USER_HOST + "/user/info";
    public static final String CHILD_INFO = USER_HOST + "/user/childInfo";
    public static final String FEEDBACK = USER_HOST + "/feedback";
}
