/*
 * String keys shared across the app, plus one flag that can be changed at run time.
 */
package com.torremex.editor.blurphoto.utility;

public class Constants {
    public static String PATH = "path";

    public static final String SESSION_COUNT = "SESSION_COUNT";

    public static final String SHOW_SUBSCRIPTION_PAGE = "subscription_page_on_landing";

    public static boolean ISRATE_US_SHOWED = false;
}
