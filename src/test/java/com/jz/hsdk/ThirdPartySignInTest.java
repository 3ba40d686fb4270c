/*
 * Drives Google, Facebook and LINE sign-in end to end against the account server. Each test starts
 * the platform's sign-in, answers the request with an intent built by result, and then checks the
 * listener, the toast and what KuSdkUtils stored. click opens a fresh login chooser, taps a view
 * found by its tag and only peeks at the request that view started, so that answer can then take
 * that request and deliver the result to the same screen. After a first login, storedLogin checks
 * both paths of auto-login: with it on, the stored account logs in again as the same user; with it
 * off, the account screen opens with that account. The assertions expect login type 4 for Google,
 * 3 for Facebook and 6 for LINE.
 */
package com.jz.hsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jz.hsdk.info.HgLocalAccountInfo;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.platform.facebook.FacebookManager;
import com.jz.hsdk.platform.line.LineManager;
import com.jz.hsdk.ui.activity.HgLoginActivity;
import com.jz.hsdk.ui.activity.HgLoginKuActivity;
import com.jz.hsdk.util.KuSdkUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.function.Consumer;

public class ThirdPartySignInTest extends SdkTestBase {
    /**
     * Differs on each run, so the shared server sees a platform id it has not met in earlier
     * tests.
     */
    private final String id = "p" + System.nanoTime();
    private final LoginFlowManager flow = LoginFlowManager.getInstance();

    /**
     * Arguments pair up as key and value: result("id", "p1", "idToken", "t") gives the extras
     * id=p1 and idToken=t. An odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Intent result(String... kv) {
        Intent data = new Intent();
        for (int i = 0; i < kv.length; i += 2) {
            data.putExtra(kv[i], kv[i + 1]);
        }
        return data;
    }

    /** Clicks a sign-in button of the login chooser and returns the chooser and the sign-in request it started. */
    private HgLoginActivity click(String tag, String action, int requestCode) {
        HgLoginActivity screen = Robolectric.buildActivity(HgLoginActivity.class).setup().get();
        screen.getWindow().getDecorView().findViewWithTag(tag).performClick();
        // Peeking leaves the request queued, so answer can take it next.
        IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return screen;
    }

    private void answer(Activity screen, int resultCode, Intent data) {
        // receiveResult matches the result to the intent of a started request; with no request
        // queued, getNextStartedActivityForResult gives null and this line throws.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, resultCode, data);
    }

    private void loggedIn(int n, int type) {
        // Waits for exactly n, so both a missing and an extra login callback end in a timeout.
        waitFor("login " + n, () -> listener.loginCount == n);
        assertEquals(type, (int) listener.loginType);
        assertEquals("Login successful", toast());
    }

    /** Stored login: by token to the same user when auto-login is on, else the account screen with it. */
    private void storedLogin(Consumer<Activity> autoLogin, int type, String account) {
        String userId = listener.user.getAccountID();
        autoLogin.accept(game);
        // The target is read after accept returns. This expects the callback to arrive only when
        // waitFor idles the main looper; otherwise the target would be one too high and the wait
        // would time out.
        loggedIn(listener.loginCount + 1, type);
        assertEquals(userId, listener.user.getAccountID());
        // With auto-login off, the same call must not log in but open the account screen, which is
        // read here from the game activity's started intents.
        KuSdkUtils.setAutoLogin(game, false);
        autoLogin.accept(game);
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(HgLoginKuActivity.class.getName(), next.getComponent().getClassName());
        // The account screen receives the stored account as the serializable accountInfo extra.
        HgLocalAccountInfo info = (HgLocalAccountInfo) next.getSerializableExtra("accountInfo");
        assertEquals(userId, info.getUserId());
        assertEquals(account, info.getAccount());
        assertEquals(type, info.getLoginType());
    }

    @Test
    public void googleSignIn() {
        initSdk();
        HgLoginActivity screen = click("ku_login_activity_google_login_ll", "com.google.android.gms.auth.GOOGLE_SIGN_IN", 9001);
        // The sign-in request carries the configured server client id.
        assertEquals("000000000000-standin.apps.googleusercontent.com",
                shadowOf(screen).peekNextStartedActivity().getStringExtra("serverClientId"));
        answer(screen, Activity.RESULT_OK, result("id", id, "displayName", "G" + id, "idToken", "tok" + id));
        loggedIn(1, 4);
        String userId = listener.user.getAccountID();
        assertEquals("G" + id, listener.user.getAccountName());
        // After the first sign-in the SDK stores the Google id, the display name and a login token
        // equal to the one held by KuLocalSaveManager.
        assertEquals(id, KuSdkUtils.getGoogleAccountId(game));
        assertEquals("G" + id, KuSdkUtils.getGoogleUserName(game));
        assertEquals(KuLocalSaveManager.getInstance().getHgApiLoginInfo().getLoginToken(), KuSdkUtils.getSdkLoginToken(game));
        // That makes login 2, so the next sign-in is login 3.
        storedLogin(flow::googleAutoLogin, 4, id);

        screen = click("ku_login_activity_google_login_ll", "com.google.android.gms.auth.GOOGLE_SIGN_IN", 9001);
        // The same Google id arrives with another name and token, and the server must return the
        // same account.
        answer(screen, Activity.RESULT_OK, result("id", id, "displayName", "other", "idToken", "tok2"));
        loggedIn(3, 4);
        assertEquals(userId, listener.user.getAccountID());

        screen = click("ku_login_activity_google_login_ll", "com.google.android.gms.auth.GOOGLE_SIGN_IN", 9001);
        // On cancel the SDK shows the failure toast with code 12501, clears the login token and
        // marks the logged-out state.
        answer(screen, Activity.RESULT_CANCELED, null);
        assertEquals("signInResult:failed code= 12501", toast());
        assertNull(KuLocalSaveManager.getInstance().getHgApiLoginInfo().getLoginToken());
        assertTrue(KuLocalSaveManager.getInstance().isLogoutState());
    }

    @Test
    public void facebookSignIn() {
        initSdk();
        // With no stored Facebook account, auto-login starts Facebook sign-in; its request code is
        // reused below to check the chooser's button.
        flow.facebookAutoLogin(game);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", started.intent.getAction());
        // Cancelling reports mtaCode 22001 and counts no login, so the next success is login 1.
        FacebookManager.getInstance().onActivityResult(game, started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(22001, (int) listener.loginFailedCode);

        HgLoginActivity screen = click("ku_login_activity_fb_login_ll", "com.facebook.FacebookActivity", started.requestCode);
        answer(screen, Activity.RESULT_OK, result("user_id", id, "user_name", "F" + id, "access_token", "tok" + id));
        loggedIn(1, 3);
        assertEquals("F" + id, listener.user.getAccountName());
        assertEquals(id, KuSdkUtils.getFacebookAccountId(game));
        assertEquals("F" + id, KuSdkUtils.getFacebookUserName(game));
        storedLogin(flow::facebookAutoLogin, 3, id);

        // After a Facebook login this call logs in again with type 3 and stores the given token as
        // the Facebook account id.
        flow.loginWithGoogleToken(game, "held" + id);
        loggedIn(3, 3);
        assertEquals("held" + id, KuSdkUtils.getFacebookAccountId(game));
        // Cleared so that the next assertion proves cancelGoogleLogin itself reports 22001.
        listener.loginFailedCode = null;
        flow.cancelGoogleLogin(game, "1");
        assertEquals(22001, (int) listener.loginFailedCode);
    }

    @Test
    public void lineSignIn() {
        initSdk();
        // LINE is not started from the chooser here: auto-login with no stored account starts LINE
        // sign-in, which carries the configured channel id.
        flow.lineAutoLogin(game);
        IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.linecorp.linesdk.LOGIN", started.intent.getAction());
        assertEquals("1000000000", started.intent.getStringExtra("channel_id"));
        LineManager.getInstance().onActivityResult(game, started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(22001, (int) listener.loginFailedCode);

        // A second attempt is needed because the first was cancelled; its request is answered
        // through LineManager directly.
        flow.lineAutoLogin(game);
        started = shadowOf(game).getNextStartedActivityForResult();
        LineManager.getInstance().onActivityResult(game, started.requestCode, Activity.RESULT_OK,
                result("user_id", id, "display_name", "L" + id, "access_token", "tok" + id));
        loggedIn(1, 6);
        assertEquals("L" + id, listener.user.getAccountName());
        assertEquals(id, KuSdkUtils.getLineAccountId(game));
        assertEquals("L" + id, KuSdkUtils.getLineUserName(game));
        assertEquals(KuLocalSaveManager.getInstance().getHgApiLoginInfo().getLoginToken(), KuSdkUtils.getLineLoginToken(game));
        storedLogin(flow::lineAutoLogin, 6, id);
    }
}
