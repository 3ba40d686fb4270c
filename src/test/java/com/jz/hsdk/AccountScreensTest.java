/*
 * Robolectric walkthrough of the account screens. Each test opens screens, fills their fields by
 * view tag and clicks buttons. It then checks the toast shown, the login listener's counters and
 * which screen was started next. Registration and login go through the real screens, so password
 * reset and password change are checked by logging in with the old and the new password. Generated
 * account names keep each run from clashing with accounts made earlier.
 */
package com.jz.hsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.ui.activity.*;
import com.jz.hsdk.util.KuSdkUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

public class AccountScreensTest extends SdkTestBase {
    /**
     * View tags, tag prefixes and toast texts shared by the tests. PWD2 is the confirmation field
     * that pairs with PWD.
     */
    private static final String L = "ku_login_activity_", K = "ku_login_ku2_activity_", ACC = "ku_bind_account_activity_confirm_et",
            PWD = "ku_bind_pwd_activity_pwd_confirm_et", PWD2 = PWD + "1", MAIL = "ku_bind_pwd_activity_email",
            OK = "ku_account_bind_activity_bind_btn", N1 = "ku_newPwdEt", N2 = "ku_newPwdConfirmEt", LINK = "Ku_link_button",
            SWITCH = "Ku_switch_button", EMPTY = "Password cannot be empty", BADPWD = "Please enter a valid password (letters and digits only)",
            SHORT = "Account must be 6 to 30 characters and password at least 6 characters", LINKED = "This account is already linked.";
    /**
     * Counter behind name(), shared by all tests in the class.
     */
    private static int seq;

    /**
     * A running counter followed by nanoTime modulo 100000000. For example, seq 3 with nanoTime
     * ending in 12345678 gives "t3u312345678"; leading zeros of the remainder are dropped.
     */
    private static String name() { return "t3u" + ++seq + System.nanoTime() % 100000000L; }
    /**
     * Builds the activity, runs its full setup until it is visible and resumed, and returns it.
     */
    private static <T extends Activity> T open(Class<T> c) { return Robolectric.buildActivity(c).setup().get(); }
    private static View v(Activity a, String tag) { return a.getWindow().getDecorView().findViewWithTag(tag); }
    private static String text(Activity a, String tag) { return ((TextView) v(a, tag)).getText().toString(); }
    /**
     * A key-down alone is enough to reach the activity's onKeyDown.
     */
    private static void back(Activity a) { a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); }
    /**
     * Runs the tasks already queued on the main looper, so that work posted by clicks takes effect
     * before the next assertion.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static void click(Activity a, String tag) { v(a, tag).performClick(); }
    /**
     * tagText alternates a tag and its text. Toasts are reset before the click, so the wait can
     * only match a toast that this click produced; a null toast skips the wait.
     */
    private static void fill(Activity a, String button, String toast, String... tagText) {
        for (int i = 0; i < tagText.length; i += 2) ((EditText) v(a, tagText[i])).setText(tagText[i + 1]);
        ShadowToast.reset();
        click(a, button);
        if (toast != null) waitFor(toast, () -> toast.equals(toast()));
    }
    /**
     * Checks that the next started activity is of class c and that the activity is finishing, then
     * returns the intent for further checks.
     */
    private static Intent opened(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        assertTrue(a.isFinishing());
        return i;
    }

    /**
     * tagTo alternates a view tag and the screen class that tag should open. Each pair uses a
     * newly opened screen.
     */
    private static void links(Class<? extends Activity> c, Object... tagTo) {
        for (int i = 0; i < tagTo.length; i += 2) {
            Activity a = open(c);
            click(a, (String) tagTo[i]);
            opened(a, (Class<?>) tagTo[i + 1]);
        }
    }

    private void loggedIn(int before) { waitFor("login", () -> listener.loginCount > before); }

    /**
     * Registration logs the new account in, so this waits for the login count to rise past its
     * value before the click.
     */
    private void register(String name, String pwd, String mail) {
        Activity a = open(HgAccountRegiActivity.class);
        int n = listener.loginCount;
        fill(a, OK, null, ACC, name, PWD, pwd, PWD2, pwd, MAIL, mail);
        loggedIn(n);
    }

    /**
     * A toast means the login is expected to be refused; with null it must go through and raise
     * the login count.
     */
    private void login(String name, String pwd, String toast) {
        int n = listener.loginCount;
        fill(open(HgLoginKuActivity.class), K + "login_btn", toast, K + "account_tv", name, K + "pwd_tv", pwd);
        if (toast == null) loggedIn(n);
    }

    @Test
    public void loginScreen() throws Exception {
        initSdk();
        HgLoginActivity a = open(HgLoginActivity.class);
        assertEquals("Play as guest", text(a, L + "tourist_login_tv"));
        // After this first click on the agreement box, the account-login link and guest login must
        // both be refused: the toast shows and no screen starts.
        click(a, L + "private_cb");
        click(a, L + "login_tv");
        fill(a, L + "tourist_login_ll", "Please agree to the Terms of Service and Privacy Policy first");
        assertNull(shadowOf(a).getNextStartedActivity());
        // The pause and looper run give a late login time to arrive before the count is checked to
        // be zero.
        Thread.sleep(300);
        idle();
        assertEquals(0, listener.loginCount);
        click(a, L + "private_cb");
        click(a, L + "tourist_login_ll");
        loggedIn(0);
        assertEquals(1, (int) listener.loginType);
        String guest = listener.user.getAccountName();
        assertTrue(a.isFinishing());
        // A second guest login reuses the same guest account name.
        click(open(HgLoginActivity.class), L + "tourist_login_ll");
        loggedIn(1);
        assertEquals(guest, listener.user.getAccountName());
        // Type 1 comes from the privacy link and type 2 from the terms link. Back on the policy
        // screen reopens the login screen.
        for (int t = 1; t <= 2; t++) {
            a = open(HgLoginActivity.class);
            click(a, L + (t == 1 ? "private_policy_tv" : "terms_service_tv"));
            Intent i = opened(a, HgPrivatePolicyActivity.class);
            assertEquals(t, i.getIntExtra("type", 0));
            Activity p = Robolectric.buildActivity(HgPrivatePolicyActivity.class, i).setup().get();
            back(p);
            opened(p, HgLoginActivity.class);
        }
        links(HgLoginActivity.class, L + "login_tv", HgLoginKuActivity.class);
        // Back on the login screen reports a login failure with code 22001 to the listener.
        back(open(HgLoginActivity.class));
        assertEquals(22001, (int) listener.loginFailedCode);
    }

    @Test
    public void loginScreen1ShowsLayout() {
        ViewGroup root = open(HgLoginActicity1.class).findViewById(android.R.id.content);
        // The first child of the layout's root must be the "Login" title text.
        assertEquals("Login", ((TextView) ((ViewGroup) root.getChildAt(0)).getChildAt(0)).getText());
    }

    @Test
    public void accountLoginScreen() {
        initSdk();
        String a1 = name();
        register(a1, "pass11", "");
        register(name(), "pass22", "");
        login("", "pass11", "Please enter your account");
        // An empty password and one with a space or a symbol both get the letters-and-digits
        // toast.
        login(a1, "", BADPWD);
        login(a1, "pa ss!", BADPWD);
        login(a1, "wrong1", "wrong password");
        login(a1, "pass11", null);
        assertEquals(a1, KuSdkUtils.getSdkUserName(game));
        // After logging in as a1, that account heads the local list even though another account
        // was registered after it.
        assertEquals(a1, LoginFlowManager.getInstance().getLocalAccounts(game).get(0).getAccountName());
        links(HgLoginKuActivity.class, K + "register_btn", HgAccountRegiActivity.class,
                K + "retrieve_btn", HgAccountForgetActivity.class, "ku_change_pwd_activity_back_iv", HgAccountRegiActivity.class);
    }

    @Test
    public void registerScreen() {
        initSdk();
        String n = name();
        Activity a = open(HgAccountRegiActivity.class);
        fill(a, OK, "Password Inconsistent", ACC, n, PWD, "abc123", PWD2, "abc124");
        fill(a, OK, EMPTY, PWD, "", PWD2, "");
        fill(a, OK, SHORT, ACC, "abc", PWD, "abc123", PWD2, "abc123");
        fill(a, OK, "Password must be at least 6 characters", ACC, n, PWD, "abc12", PWD2, "abc12");
        // Registers for real after the refused entries. It logs in as type 2 and stores the name.
        register(n, "abc123", "");
        assertEquals(2, (int) listener.loginType);
        assertEquals(n, KuSdkUtils.getSdkUserName(game));
        // The screen is still open, and resubmitting the same name is now refused as taken.
        fill(a, OK, "account name already taken", PWD, "abc123", PWD2, "abc123");
        // The back and close icons both lead to the login screen; h_n_login leads to the
        // account-login screen.
        links(HgAccountRegiActivity.class, "ku_bind_pwd_activity_back_iv", HgLoginActivity.class,
                "ku_bind_pwd_activity_close_iv", HgLoginActivity.class, "h_n_login", HgLoginKuActivity.class);
    }

    @Test
    public void forgetAndChangePassword() {
        initSdk();
        String n = name();
        register(n, "first1", "me@x.org");
        Activity a = open(HgAccountForgetActivity.class);
        // A reset with an email that differs from the registered one is refused. Correcting only
        // the email, with the other fields kept, lets the reset go through and return to account
        // login.
        fill(a, OK, "email does not match", ACC, n, MAIL, "other@x.org", PWD, "second2", PWD2, "second2");
        fill(a, OK, null, MAIL, "me@x.org");
        waitFor("reset", a::isFinishing);
        opened(a, HgLoginKuActivity.class);
        login(n, "second2", null);
        String b = "ku_change_pwd_activity_pwd_change_btn";
        a = open(HgChangePwdActivity.class);
        fill(a, b, EMPTY, N1, "", N2, "");
        fill(a, b, SHORT, N1, "abc", N2, "abc");
        fill(a, b, "The two passwords do not match", N1, "third3", N2, "third4");
        // Only the confirmation is corrected; the first field keeps "third3".
        fill(a, b, "password changed", N2, "third3");
        assertTrue(a.isFinishing());
        // The password from before the change is now refused.
        login(n, "second2", "wrong password");
        login(n, "third3", null);
    }

    @Test
    public void accountInfoAndLinkSwitchScreens() {
        initSdk();
        LoginFlowManager.getInstance().guestAutoLoginCheck(game);
        loggedIn(0);
        links(HgAccountInfoActivity.class, LINK, HgAccountBind2Activity.class, "h_n_changepwd", HgChangePwdActivity.class);
        links(HgLinkandSwitchActivity.class, LINK, HgAccountBind2Activity.class);
        // For an unlinked guest, switch shows a dialog. The positive button only finishes the
        // screen, and the negative button opens the bind screen.
        for (int b : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Activity a = open(HgLinkandSwitchActivity.class);
            click(a, SWITCH);
            ShadowAlertDialog.getLatestAlertDialog().getButton(b).performClick();
            idle();
            if (b == AlertDialog.BUTTON_NEGATIVE) opened(a, HgAccountBind2Activity.class);
            else assertTrue(a.isFinishing() && shadowOf(a).getNextStartedActivity() == null);
        }
        // With the Facebook bind flag set to "1", switch logs out once.
        KuSdkUtils.setFacebookBindFacebook(game, "1");
        click(open(HgLinkandSwitchActivity.class), SWITCH);
        assertEquals(1, listener.logouts);
        String n = name();
        register(n, "info12", "");
        // For a registered account the info screen shows its name and password, and the copy
        // buttons put each one on the clipboard.
        Activity a = open(HgAccountInfoActivity.class);
        assertEquals(n, text(a, "ku_account_activity_confirm_et"));
        assertEquals("info12", text(a, "ku_pwd_activity_pwd_confirm_et"));
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        click(a, "h_n_copy_acc");
        assertEquals(n, clip.getPrimaryClip().getItemAt(0).getText());
        click(a, "h_n_copy_pwd");
        assertEquals("info12", clip.getPrimaryClip().getItemAt(0).getText());
        // The link button's background must be the drawable named h_n_bin_gre, compared by
        // resource id.
        int gre = a.getResources().getIdentifier("h_n_bin_gre", "drawable", a.getPackageName());
        assertEquals(gre, shadowOf(v(a, LINK).getBackground()).getCreatedFromResId());
        // For a bound account, both screens refuse linking with a toast and start nothing. Switch
        // then logs out once more and finishes the screen.
        for (Activity s : new Activity[]{a, open(HgLinkandSwitchActivity.class)}) {
            fill(s, LINK, LINKED);
            assertNull(shadowOf(s).getNextStartedActivity());
            int before = listener.logouts;
            click(s, SWITCH);
            assertEquals(before + 1, listener.logouts);
            assertTrue(s.isFinishing());
        }
    }
}
