/*
 * Integer codes for login channels, compared against the value returned by
 * KuSdkUtils.getLastLoginType.
 */
package com.jz.hsdk.type;

public class KuLoginType {
    public static int LOGIN_KU_UNKNOWN = -1;
    public static int LOGIN_KU_GUEST = 1;
    public static int LOGIN_KU_SDK = 2;
    public static int LOGIN_KU_FACEBOOK = 3;
    public static int LOGIN_KU_GOOGLE = 4;
    public static int LOGIN_KU_LINE = 6;
    public static int LOGIN_KU_TOKEN = 7;
    public static int LOGIN_KU_LOUGOUT = 8;
}
