/*
 * One row of ku_game_account as AccountDbManager.getAccounts reads it. It holds every column
 * except update_time, which only sets the order of the list.
 */
package com.jz.hsdk.info;

import java.io.Serializable;

/**
 * An account that logged in on this device.
 */
public class HgLocalAccountInfo implements Serializable {
    /**
     * Set explicitly so the serialized form's version does not depend on the default the compiler
     * computes; change it when the fields change incompatibly.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    private String accountName;
    /**
     * Copied from the password column as stored; saveAccount writes whatever value it is passed.
     */
    private String password;
    private String loginToken;
    private int loginType;
    /**
     * Int flag copied from is_bind as saveAccount stored it; no range is checked.
     */
    private int isBind;
    private String account;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getIsBind() {
        return isBind;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    @Override
    public String toString() {
        return "HgLocalAccountInfo{userId=" + userId + ", accountName=" + accountName + ", password=" + password + ", loginToken=" + loginToken + ", loginType=" + loginType + ", isBind=" + isBind + ", account=" + account + "}";
    }
}
