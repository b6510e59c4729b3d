/*
 * Holds preference and intent-extra keys, a request code, and a static flag that marks the rate
 * prompt as shown while this process lives.
 */
package com.example.editpagedemo;

public class ConstantsEditing {
    public static boolean ISRATE_US_SHOWED = false;
    public static final String SESSION_COUNT = "SESSION_COUNT";
    public static String IS_RATED = "IS_RATED";

    public static final int SAVING_REQUEST_CODE = 10;
    public static String isHomePressed = "isHomePressed";

}
