/*
 * Robolectric tests of account binding. Each one first makes a guest or Facebook login. Then a
 * bind screen, a Facebook sign-in result or a direct flow call links that login to an SDK account
 * or a Facebook account. The tests check the listener's callbacks and the stored settings, and
 * check that later logins with the new credentials return the same account id. The login helpers
 * wait on the listener's login counter, so each step runs only after the previous login has
 * finished.
 */
package com.jz.hsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.platform.facebook.FacebookManager;
import com.jz.hsdk.ui.activity.HgAccountBind2Activity;
import com.jz.hsdk.ui.activity.HgAccountBindActivity;
import com.jz.hsdk.util.KuSdkUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountBindTest extends SdkTestBase {
    /**
     * The shared LoginFlowManager singleton, the same instance the screens use.
     */
    private final LoginFlowManager flow = LoginFlowManager.getInstance();
    /**
     * Collects the booleans passed to the bind and login listeners set in the Facebook bind test.
     */
    private final List<Boolean> binds = new ArrayList<>();

    /**
     * Reads the login count before start runs and waits until it grows, so a login that finished
     * earlier cannot satisfy the wait. It then returns the account id of the user the listener
     * received last.
     */
    private String login(Runnable start) {
        int n = listener.loginCount;
        start.run();
        waitFor("login", () -> listener.loginCount > n);
        return listener.user.getAccountID();
    }

    private String guestLogin() {
        initSdk();
        return login(() -> flow.guestAutoLogin(game));
    }

    /** Answers the Facebook sign-in screen the SDK started, as the Facebook account fbId. */
    private void facebookSignIn(String fbId) {
        // Checks that the next activity started for result is the Facebook login action. It then
        // gives FacebookManager a RESULT_OK intent with user_id, access_token and user_name extras
        // under that same request code.
        ShadowActivity.IntentForResult r = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_FACEBOOK_ACTIVITY, r.intent.getAction());
        FacebookManager.getInstance().onActivityResult(game, r.requestCode, Activity.RESULT_OK, new Intent()
                .putExtra("user_id", fbId).putExtra("access_token", "token-" + fbId).putExtra("user_name", "Fb " + fbId));
    }

    private String facebookLogin(String fbId) {
        return login(() -> {
            // login starts the sign-in activity, and facebookSignIn answers it within the same
            // run, before the login wait begins.
            FacebookManager.getInstance().login(game);
            facebookSignIn(fbId);
        });
    }

    private void submit(Activity screen, String name, String pwd, String confirm) {
        // Fields are found by view tag: account name, email, password and password confirmation.
        // The click on the bind button runs the screen's checks.
        View root = screen.getWindow().getDecorView();
        ((EditText) root.findViewWithTag("ku_bind_account_activity_confirm_et")).setText(name);
        ((EditText) root.findViewWithTag("ku_bind_pwd_activity_email")).setText("me@example.com");
        ((EditText) root.findViewWithTag("ku_bind_pwd_activity_pwd_confirm_et")).setText(pwd);
        ((EditText) root.findViewWithTag("ku_bind_pwd_activity_pwd_confirm_et1")).setText(confirm);
        root.findViewWithTag("ku_account_bind_activity_bind_btn").performClick();
    }

    @Test
    public void bind2ScreenChecksEntriesAndBindsGuestToSdkAccount() {
        String guestId = guestLogin();
        Activity screen = Robolectric.buildActivity(HgAccountBind2Activity.class).setup().get();
        // Invalid entries are tried one at a time, and each must be refused with its own toast
        // before the valid entry is submitted.
        submit(screen, "guestbind01", "secret1", "secret2");
        assertEquals("Password Inconsistent", toast());
        submit(screen, "guestbind01", "", "");
        assertEquals("Password cannot be empty", toast());
        submit(screen, "short", "secret1", "secret1");
        assertEquals("Account must be 6 to 30 characters and password at least 6 characters", toast());
        submit(screen, "guestbind01", "12345", "12345");
        assertEquals("Password must be at least 6 characters", toast());
        submit(screen, "guestbind01", "secret1", "secret1");
        // A valid entry finishes the screen at once, while the bind result arrives later through
        // the listener's ext list.
        assertTrue(screen.isFinishing());
        waitFor("bind result", () -> listener.ext.size() == 1);
        assertEquals("bindAccount:true:success", listener.ext.get(0));
        assertEquals("guestbind01", KuSdkUtils.getSdkUserName(game));
        assertEquals("secret1", KuSdkUtils.getSdkAccountPassword(game));
        assertEquals(guestId, KuSdkUtils.getStoredUserId(game));
        assertEquals("1", KuSdkUtils.getSdkAccountBindSdkAccount(game));
        assertEquals(2, KuSdkUtils.getLastLoginType(game));
        assertTrue(KuSdkUtils.isAutoLogin(game));
        // Binding keeps the guest's user id, so logging in with the new name and password as type
        // 2 returns that same account id.
        assertEquals(guestId, login(() -> flow.loginWithAccount(game, "guestbind01", "secret1", 2)));

        // A new guest then tries the same name; the refusal comes back as a false bind result in
        // ext, plus a toast.
        login(() -> flow.guestRegister(game));
        submit(Robolectric.buildActivity(HgAccountBind2Activity.class).setup().get(), "guestbind01", "secret1", "secret1");
        waitFor("bind refused", () -> listener.ext.size() == 2);
        assertEquals("bindAccount:false:failed", listener.ext.get(1));
        assertEquals("account name already taken", toast());
    }

    @Test
    public void bindScreenWithAccountInfoBindsAndLogsInWithNewAccount() {
        String guestId = guestLogin();
        // The bind screen gets the guest's local account record. Binding from it logs in again as
        // type 2, with the new name but the guest's id.
        Intent intent = new Intent(game, HgAccountBindActivity.class)
                .putExtra("accountInfo", flow.findLocalAccount(game, guestId));
        Activity screen = Robolectric.buildActivity(HgAccountBindActivity.class, intent).setup().get();
        submit(screen, "guestbind02", "secret2", "secret2");
        // A count of 2 covers the guest login plus the login made with the bound account.
        waitFor("login with bound account", () -> listener.loginCount == 2);
        assertEquals(2, (int) listener.loginType);
        assertEquals(guestId, listener.user.getAccountID());
        assertEquals("guestbind02", listener.user.getAccountName());
        assertEquals("secret2", KuSdkUtils.getSdkAccountPassword(game));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkBindStatusOpensBindScreenUntilBound() {
        guestLogin();
        // Started activities are cleared so that the next one read is the screen opened by
        // checkBindStatus, not one left over from the login.
        shadowOf(game).clearNextStartedActivities();
        flow.checkBindStatus(game, "");
        assertEquals(HgAccountBind2Activity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(listener.ext.isEmpty());
        facebookLogin("fb-status-1");
        // After a Facebook login the account counts as bound, and checkBindStatus reports success
        // through ext.
        flow.checkBindStatus(game, "");
        assertEquals(Arrays.asList("bindAccount:true:success"), listener.ext);
    }

    @Test
    public void facebookBindListenersLinkFacebookAccountToUser() {
        String first = guestLogin();
        // With a bind listener set, a Facebook sign-in result links that Facebook account to the
        // logged-in guest and reports true to binds, while ext stays empty.
        flow.setBindListener(game, binds::add);
        facebookSignIn("fb-bind-1");
        waitFor("bind", () -> binds.size() == 1);
        assertEquals("1", KuSdkUtils.getFacebookBindFacebook(game));
        assertTrue(listener.ext.isEmpty());

        // A newly registered guest starts with the Facebook bind flag at "0".
        String second = login(() -> flow.guestRegister(game));
        assertEquals("0", KuSdkUtils.getFacebookBindFacebook(game));
        // Through the login listener the sign-in also binds, and this time success is reported
        // through ext as well.
        flow.setLoginListener(game, binds::add);
        facebookSignIn("fb-bind-2");
        waitFor("bind", () -> binds.size() == 2);
        assertEquals(Arrays.asList(true, true), binds);
        assertEquals("1", KuSdkUtils.getFacebookBindFacebook(game));
        assertEquals(Arrays.asList("bindAccount:true:success"), listener.ext);

        // Logging in later with either Facebook id returns the guest account it was linked to.
        assertEquals(first, facebookLogin("fb-bind-1"));
        assertEquals(second, facebookLogin("fb-bind-2"));
    }

    @Test
    public void bindAccountAndNotifyKeepsFacebookLoginOfItsType() {
        initSdk();
        String userId = facebookLogin("fb-notify-1");
        // Binds an SDK name and password to the Facebook login with its current login token. The
        // Facebook-side settings take the new name, the SDK-account bind flag stays "0" and the
        // last login type stays 3.
        flow.bindAccountAndNotify(game, "me@example.com", "fbnotify01", "secret3", "2",
                KuLocalSaveManager.getInstance().getHgApiLoginInfo().getLoginToken(), game.getPackageName(), false);
        waitFor("bind result", () -> listener.ext.size() == 1);
        assertEquals("bindAccount:true:success", listener.ext.get(0));
        assertEquals("fbnotify01", KuSdkUtils.getFacebookUserName(game));
        assertEquals("fb-notify-1", KuSdkUtils.getFacebookAccountId(game));
        assertEquals(1, KuSdkUtils.getFacebookBind(game));
        assertEquals(userId, KuSdkUtils.getStoredUserId(game));
        assertEquals("0", KuSdkUtils.getSdkAccountBindSdkAccount(game));
        assertEquals(3, KuSdkUtils.getLastLoginType(game));
    }
}
