/*
 * Ends the SDK login held in KuLocalSaveManager: logout swaps in an empty HgApiLoginInfo and
 * raises the logout flag.
 */
package com.jz.hsdk.account;

import com.jz.hsdk.info.HgApiLoginInfo;
import com.jz.hsdk.manager.KuLocalSaveManager;

/**
 * The SDK's own session.
 */
public class AccountSessionManager {
    private static AccountSessionManager instance;

    public static AccountSessionManager getInstance() {
        if (instance == null) {
            instance = new AccountSessionManager();
        }
        return instance;
    }

    /** Forgets the login of this session. */
    public void logout() {
        // A blank object, not null, so getHgApiLoginInfo().getLoginToken() then yields null rather
        // than throwing.
        KuLocalSaveManager.getInstance().setHgApiLoginInfo(new HgApiLoginInfo());
        KuLocalSaveManager.getInstance().setLogoutState(true);
    }
}
