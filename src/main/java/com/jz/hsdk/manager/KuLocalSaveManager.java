/*
 * One lazily created instance holds the SDK's state in memory for the process; nothing here is
 * saved to disk. HgGame.init sets the activity, the listener and firstInstall.
 * AccountSessionManager.logout swaps the login info and sets logoutState, and FacebookManager
 * reads the login token when binding. Fields never set stay null, 0 or false, except
 * hgApiLoginInfo, firstInstall and lastReportTime, which start with values of their own.
 */
package com.jz.hsdk.manager;

import android.app.Activity;

import com.jz.hsdk.info.HgApiLoginInfo;
import com.jz.hsdk.listener.HgGameListener;

/**
 * The SDK's state in memory: the game's activity and listener, the login (a fresh HgApiLoginInfo before any
 * login), and the values init and the advertising id set.
 */
public class KuLocalSaveManager {
    private static KuLocalSaveManager instance;
    /**
     * Held in a static singleton, so it refers to the activity that HgGame.init received until
     * something replaces it.
     */
    private Activity gameActivity;
    private HgGameListener gameSDKListener;
    /**
     * Starts non-null, and logout replaces it with another blank object. Callers chain
     * getHgApiLoginInfo().getLoginToken() directly, so the setter must not be given null.
     */
    private HgApiLoginInfo hgApiLoginInfo = new HgApiLoginInfo();
    /**
     * False until AccountSessionManager.logout sets it to true.
     */
    private boolean logoutState;
    private String channelName;
    private String loginGoogleButton;
    private String loginFacebookButton;
    private String biCreative;
    /**
     * biGameid, biSnid and biEverytime are ints, and each is 0 until its setter runs.
     */
    private int biGameid;
    private int biSnid;
    private String biUrl;
    private String biIp;
    private int biEverytime;
    private String strategyNo;
    /**
     * Null until setGoogleADID runs.
     */
    private String googleADID;
    /**
     * True until HgGame.init replaces it with the result of KuSdkUtils.isInstalled for the game's
     * activity.
     */
    private boolean firstInstall = true;
    /**
     * Starts at the time this singleton is first created, not at 0. An interval measured from it
     * before any setLastReportTime call counts from that moment.
     */
    private long lastReportTime = System.currentTimeMillis();

    public static KuLocalSaveManager getInstance() {
        if (instance == null) {
            instance = new KuLocalSaveManager();
        }
        return instance;
    }

    public Activity getGameActivity() {
        return gameActivity;
    }

    public void setGameActivity(Activity gameActivity) {
        this.gameActivity = gameActivity;
    }

    public HgGameListener getGameSDKListener() {
        return gameSDKListener;
    }

    public void setGameSDKListener(HgGameListener gameSDKListener) {
        this.gameSDKListener = gameSDKListener;
    }

    public HgApiLoginInfo getHgApiLoginInfo() {
        return hgApiLoginInfo;
    }

    public void setHgApiLoginInfo(HgApiLoginInfo hgApiLoginInfo) {
        this.hgApiLoginInfo = hgApiLoginInfo;
    }

    public boolean isLogoutState() {
        return logoutState;
    }

    public void setLogoutState(boolean logoutState) {
        this.logoutState = logoutState;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getLoginGoogleButton() {
        return loginGoogleButton;
    }

    public void setLoginGoogleButton(String loginGoogleButton) {
        this.loginGoogleButton = loginGoogleButton;
    }

    public String getLoginFacebookButton() {
        return loginFacebookButton;
    }

    public void setLoginFacebookButton(String loginFacebookButton) {
        this.loginFacebookButton = loginFacebookButton;
    }

    public String getBiCreative() {
        return biCreative;
    }

    public void setBiCreative(String biCreative) {
        this.biCreative = biCreative;
    }

    public int getBiGameid() {
        return biGameid;
    }

    public void setBiGameid(int biGameid) {
        this.biGameid = biGameid;
    }

    public int getBiSnid() {
        return biSnid;
    }

    public void setBiSnid(int biSnid) {
        this.biSnid = biSnid;
    }

    public String getBiUrl() {
        return biUrl;
    }

    public void setBiUrl(String biUrl) {
        this.biUrl = biUrl;
    }

    public String getBiIp() {
        return biIp;
    }

    public void setBiIp(String biIp) {
        this.biIp = biIp;
    }

    public int getBiEverytime() {
        return biEverytime;
    }

    public void setBiEverytime(int biEverytime) {
        this.biEverytime = biEverytime;
    }

    public String getStrategyNo() {
        return strategyNo;
    }

    public void setStrategyNo(String strategyNo) {
        this.strategyNo = strategyNo;
    }

    public String getGoogleADID() {
        return googleADID;
    }

    public void setGoogleADID(String googleADID) {
        this.googleADID = googleADID;
    }

    public boolean isFirstInstall() {
        return firstInstall;
    }

    public void setFirstInstall(boolean firstInstall) {
        this.firstInstall = firstInstall;
    }

    public long getLastReportTime() {
        return lastReportTime;
    }

    public void setLastReportTime(long lastReportTime) {
        this.lastReportTime = lastReportTime;
    }
}
