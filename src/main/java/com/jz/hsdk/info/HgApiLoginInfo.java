/*
 * Holds the SDK login of the current session as Strings, each null until set. KuLocalSaveManager
 * keeps one of these, and logout replaces it with a blank instance.
 */
package com.jz.hsdk.info;

/**
 * The SDK login of this session, as the server answered it.
 */
public class HgApiLoginInfo {
    private String userId;
    private String username;
    private String pwd;
    /**
     * Kept as text, unlike the int login types that HgGameListener and KuLoginType pass.
     */
    private String loginUserType;
    private String loginAccessToken;
    /**
     * FacebookManager reads this as the token of the user an account gets bound to; after logout
     * it is null.
     */
    private String loginToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getLoginUserType() {
        return loginUserType;
    }

    public void setLoginUserType(String loginUserType) {
        this.loginUserType = loginUserType;
    }

    public String getLoginAccessToken() {
        return loginAccessToken;
    }

    public void setLoginAccessToken(String loginAccessToken) {
        this.loginAccessToken = loginAccessToken;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    /**
     * Includes every field as held, with a null field shown as the text null.
     */
    @Override
    public String toString() {
        return "HgApiLoginInfo{userId=" + userId + ", username=" + username + ", pwd=" + pwd + ", loginUserType=" + loginUserType + ", loginAccessToken=" + loginAccessToken + ", loginToken=" + loginToken + "}";
    }
}
