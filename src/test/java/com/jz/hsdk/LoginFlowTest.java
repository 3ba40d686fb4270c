/*
 * Drives LoginFlowManager's login entry points against the test server and checks three things:
 * what reaches the game listener, which screen opens, and what KuSdkUtils and KuLocalSaveManager
 * keep. Each test starts from initSdk in @Before. logins(n) waits until the listener has seen n
 * logins, so counts inside one test add up across steps. Guest, SDK-account and Facebook token
 * logins are covered, along with re-login by stored password when a token is unknown, the
 * network-error path, logout and the exit dialog.
 */
package com.jz.hsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.jz.hsdk.auth.ThirdPartyLoginManager;
import com.jz.hsdk.info.HgApiLoginInfo;
import com.jz.hsdk.info.HgLocalAccountInfo;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.ui.activity.HgLoginActivity;
import com.jz.hsdk.ui.activity.HgLoginKuActivity;
import com.jz.hsdk.util.KuSdkUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class LoginFlowTest extends SdkTestBase {
    private LoginFlowManager flow;

    @Before
    public void start() {
        initSdk();
        flow = LoginFlowManager.getInstance();
    }

    private void logins(int n) {
        waitFor(n + " logins", () -> listener.loginCount == n);
    }

    private Intent opened(Class<?> screen) {
        // Waits for any started activity, then pops it and checks its class. Because of the pop, a
        // later call sees only starts that came after this one.
        waitFor("a screen", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private String id() {
        return listener.user.getAccountID();
    }

    private String token() {
        return listener.user.getAccessToken();
    }

    private String guest() {
        flow.guestRegister(game);
        logins(1);
        return id();
    }

    private void storeGuest(String pwd, String token) {
        // Overwrites the stored guest login with the current id and name but with the given
        // password and token, passing 2 as the last argument.
        KuSdkUtils.saveGuestLogin(game, id(), listener.user.getAccountName(), pwd, token, 2);
    }

    private String registerSdk(int count) {
        // System.nanoTime keeps names unique on a server that outlives single tests. Registration
        // goes through a separate Activity, then the call waits for the count-th login and returns
        // the name.
        String name = "t4_" + System.nanoTime();
        flow.registerWithPassword(Robolectric.buildActivity(Activity.class).setup().get(), name, "pw123456", "1");
        logins(count);
        return name;
    }

    @Test
    public void guestEntriesRegisterWhenNothingStoredAndCheckLogsInByPassword() {
        Map<String, String> seen = new HashMap<>();
        // Each entry point runs with the settings file cleared, so nothing is stored and it must
        // register a new guest. The checks are loginType 1, a new id (put returning null proves no
        // repeat), the saved name and token, and an 8-character password.
        for (Consumer<Activity> entry : Arrays.<Consumer<Activity>>asList(flow::guestRegister, flow::guestAutoLoginCheck,
                flow::guestAutoLogin, flow::guestAutoLoginWithRetry)) {
            game.getSharedPreferences("hg_game_sdk_settings99997", 0).edit().clear().commit();
            entry.accept(game);
            logins(seen.size() + 1);
            assertEquals(1, (int) listener.loginType);
            assertNull(seen.put(id(), token()));
            assertEquals(listener.user.getAccountName(), KuSdkUtils.getGuestAccountName(game));
            assertEquals(8, KuSdkUtils.getGuestAccountPassword(game).length());
            assertEquals(token(), KuSdkUtils.getSdkGuestLoginToken(game));
        }
        // The last guest gets its own password but an earlier guest's token. guestAutoLoginCheck
        // still logs in as the last guest, so it relies on the password, not the token.
        String last = id();
        seen.remove(last);
        storeGuest(KuSdkUtils.getGuestAccountPassword(game), seen.values().iterator().next());
        flow.guestAutoLoginCheck(game);
        logins(5);
        assertEquals(last, id());
    }

    @Test
    public void guestAutoLoginUsesTokenOrOpensLoginScreen() {
        String gid = guest();
        String name = listener.user.getAccountName();
        // Here the password is wrong but the token is right. guestAutoLogin still logs in as the
        // same guest, so it uses the token, and afterwards the stored token equals the new session
        // token.
        storeGuest("wrong", KuSdkUtils.getSdkGuestLoginToken(game));
        flow.guestAutoLogin(game);
        logins(2);
        assertEquals(gid, id());
        assertEquals(token(), KuSdkUtils.getSdkGuestLoginToken(game));
        // With auto login off, guestAutoLogin opens HgLoginKuActivity with the stored account in
        // the accountInfo extra instead of logging in.
        KuSdkUtils.setAutoLogin(game, false);
        flow.guestAutoLogin(game);
        assertEquals(name, ((HgLocalAccountInfo) opened(HgLoginKuActivity.class).getSerializableExtra("accountInfo")).getAccountName());
        // guestAutoLoginWithRetry logs in even with auto login off, twice in a row, and keeps the
        // same guest id.
        flow.guestAutoLoginWithRetry(game);
        logins(3);
        flow.guestAutoLoginWithRetry(game);
        logins(4);
        assertEquals(gid, id());
    }

    @Test
    public void tokenLoginSavesPerTypeAndUnknownFacebookTokenOpensChooser() {
        Map<String, String> fb = new HashMap<>();
        fb.put("accountName", "Fb Player");
        fb.put("token", "fb" + System.nanoTime());
        String[] t = new String[1];
        // A type-3 session is created first through ThirdPartyLoginManager. Its loginToken answer
        // is the token the flow logs in with next.
        ThirdPartyLoginManager.getInstance().login(game, "", "", 3, fb, (c, m, d) -> t[0] = String.valueOf(d.get("loginToken")));
        waitFor("fb session", () -> t[0] != null);
        // A type-3 token login reports loginType 3 and saves the name and session token under the
        // Facebook keys.
        flow.autoLoginByToken(game, t[0], 3, false);
        logins(1);
        assertEquals(3, (int) listener.loginType);
        assertEquals("Fb Player", KuSdkUtils.getFacebookUserName(game));
        assertEquals(token(), KuSdkUtils.getFacebookLoginToken(game));
        // An unknown type-3 token opens the HgLoginActivity chooser instead of logging in.
        flow.autoLoginByToken(game, "unknown", 3, false);
        opened(HgLoginActivity.class);
    }

    @Test
    public void unknownTokenLogsInAgainWithStoredPassword() {
        String gid = guest();
        // With a stale token but the right password, the login goes through as the same guest, and
        // the stale token is replaced by the new one.
        storeGuest(KuSdkUtils.getGuestAccountPassword(game), "stale");
        flow.autoLoginByToken(game, "stale", 1, false);
        logins(2);
        assertEquals(gid, id());
        assertEquals(token(), KuSdkUtils.getSdkGuestLoginToken(game));
        String name = registerSdk(3);
        String sid = id();
        KuSdkUtils.saveSdkLogin(game, sid, name, "pw123456", "stale");
        // The same recovery works for an SDK account of type 2. When the password is also wrong,
        // HgLoginKuActivity opens and the count stays at 4.
        flow.autoLoginByToken(game, "stale", 2, false);
        logins(4);
        assertEquals(sid, id());
        KuSdkUtils.saveSdkLogin(game, sid, name, "wrong", "stale");
        flow.autoLoginByToken(game, "stale", 2, false);
        opened(HgLoginKuActivity.class);
        assertEquals(4, listener.loginCount);
    }

    @Test
    public void tokenLoginRequestErrorShowsMessageOpensChooserAndFinishes() throws Exception {
        stopServer();
        try {
            // With no server and true as the last argument, the chooser opens, the network toast
            // shows and the game activity finishes.
            flow.autoLoginByToken(game, "any", 1, true);
            opened(HgLoginActivity.class);
            assertEquals("Request failed, please check the network", toast());
            assertTrue(game.isFinishing());
        } finally {
            startServer(1);
        }
    }

    @Test
    public void goToLoginUsesStoredSdkTokenElseOpensLoginScreen() {
        // With nothing stored, goToLogin opens HgLoginKuActivity.
        flow.goToLogin(game, false);
        opened(HgLoginKuActivity.class);
        String name = registerSdk(1);
        String sid = id();
        // The stored password is wrong but the token is valid, so the login must come from the
        // token. The stored token is then the new session token.
        KuSdkUtils.saveSdkLogin(game, sid, name, "wrong", token());
        flow.goToLogin(game, false);
        logins(2);
        assertEquals(sid, id());
        assertEquals(token(), KuSdkUtils.getStoredLoginToken(game));
        KuSdkUtils.setAutoLogin(game, false);
        // With auto login off and true passed, goToLogin opens the login screen and finishes the
        // game activity.
        flow.goToLogin(game, true);
        opened(HgLoginKuActivity.class);
        assertTrue(game.isFinishing());
    }

    @Test
    public void loginSuccessReachesGameSessionDatabaseAndSettings() {
        String name = registerSdk(1);
        // A second login of the registered account. The session is kept in KuLocalSaveManager, the
        // state is not logged out, and the local account list still has one entry, with the name,
        // token and password of this login.
        flow.loginWithAccount(game, name, "pw123456", 2);
        logins(2);
        assertEquals(2, (int) listener.loginType);
        assertEquals(name, listener.user.getAccountName());
        assertEquals("Login successful", toast());
        HgApiLoginInfo session = KuLocalSaveManager.getInstance().getHgApiLoginInfo();
        assertEquals(id(), session.getUserId());
        assertEquals(token(), session.getLoginToken());
        assertFalse(KuLocalSaveManager.getInstance().isLogoutState());
        assertEquals(1, flow.getLocalAccounts(game).size());
        HgLocalAccountInfo row = flow.findLocalAccount(game, id());
        assertEquals(name, row.getAccountName());
        assertEquals(session.getLoginToken(), row.getLoginToken());
        assertEquals("pw123456", row.getPassword());
        assertEquals("1", KuSdkUtils.getSdkAccountBindSdkAccount(game));
        assertEquals(2, KuSdkUtils.getLastLoginType(game));
    }

    @Test
    public void logoutEndsSessionAndClearLastLoginType() {
        guest();
        // Logout sets the logout state, resets last login type to 8, turns auto login off and
        // calls the logout callback once.
        HgGame.getInstance().logout(game);
        assertTrue(KuLocalSaveManager.getInstance().isLogoutState());
        assertEquals(8, KuSdkUtils.getLastLoginType(game));
        assertFalse(KuSdkUtils.isAutoLogin(game));
        assertEquals(1, listener.logouts);
        KuSdkUtils.setLastLoginType(game, 1);
        // clearLastLoginType sets a type of 1 back to 8.
        flow.clearLastLoginType(game);
        assertEquals(8, KuSdkUtils.getLastLoginType(game));
    }

    @Test
    public void exitDialogKeepsPlayingOrClosesSdkScreensAndExits() {
        // An SDK screen is kept open so the test can check whether exiting closes it.
        Activity screen = Robolectric.buildActivity(HgLoginKuActivity.class).setup().get();
        flow.showExitDialog(game);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button closes the dialog and leaves both the game and the SDK screen
        // running. idle() runs the click's posted work on the main looper before the checks.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || screen.isFinishing());
        assertEquals(0, listener.exits);
        flow.showExitDialog(game);
        // The neutral button finishes the SDK screen and calls the exit callback once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        assertEquals(1, listener.exits);
    }
}
