/*
 * Integer action codes passed as the second argument of LoginFlowManager.reportActionEvent to
 * record steps of the launch, guide, privacy, login, registration and role-creation flow. The
 * fields are public static and not final, so any code can change their values at run time.
 */
package com.jz.hsdk.type;

public class KuReportType {
    public static int KU_ACTION_SHOW_SPLASH = 1;
    public static int KU_ACTION_CHECK_PERMISSION = 2;
    public static int KU_ACTION_CHECK_UPDATE = 3;
    public static int KU_ACTION_CHECK_GAME_UPDATE = 4;

    public static int KU_ACTION_NOVICE_GUIDE_START = 9;
    public static int KU_ACTION_NOVICE_GUIDE_FINISH = 10;

    public static int KU_ACTION_SHOW_PRI = 10;
    public static int KU_ACTION_AGREE_PRI = 11;

    public static int KU_ACTION_LOGIN_OPEN = 12;
    public static int KU_ACTION_OPEN_REGI = 13;
    public static int KU_ACTION_REGI_SUCC = 14;
    public static int KU_ACTION_LOGIN_SUCC = 15;
    public static int KU_ACTION_START_GAME = 16;

    public static int KU_ACTION_CREATE_ROLE = 17;

    public static int KU_ACTION_GAME_START = 1;
}
