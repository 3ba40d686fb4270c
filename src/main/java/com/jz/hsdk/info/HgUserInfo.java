/*
 * Plain holder whose four String fields stay null until set.
 */
package com.jz.hsdk.info;

/**
 * The logged-in user handed to the game.
 */
public class HgUserInfo {
    private String accessToken;
    private String accountID;
    private String accountName;
    /**
     * A String here, while HgGameListener.onLoginSuccess also passes the login type separately as
     * an int.
     */
    private String loginType;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        // Prints all four fields, including the access token.
        return "HgUserInfo{accessToken=" + accessToken + ", accountID=" + accountID + ", accountName=" + accountName + ", loginType=" + loginType + "}";
    }
}
