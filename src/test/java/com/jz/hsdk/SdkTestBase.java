/*
 * Base for Robolectric tests that drive the SDK from a plain Activity and record the callbacks it
 * makes to the game. Before each test it resets the static, non-final fields of the listed SDK and
 * library classes, starts the local account server on first use, and builds a resumed Activity. A
 * test then calls initSdk, which returns once the recorder holds init data. Results arrive only
 * through waitFor, which idles the main looper so that posted callbacks reach the recorder, and
 * which fails after ten seconds. The server sits in a static field and is not stopped after a
 * test, so startServer and stopServer also affect the tests that follow.
 */
package com.jz.hsdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jz.hsdk.info.HgUserInfo;
import com.jz.hsdk.listener.HgGameListener;
import com.jz.hsdk.stub.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** Runs the SDK from a game activity against the account server stand-in at the URL of the settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    private static AccountServer server;
    protected Activity game;
    protected final Recorder listener = new Recorder();

    /** Singletons of the SDK and of the stand-ins: each test starts from a fresh process state. */
    private static final String[] STATEFUL = {"HgGame", "login.LoginFlowManager", "manager.KuLocalSaveManager",
            "manager.KuConfigManager", "request.KuRequestManager", "db.AccountDbManager", "thirdplatform.google.GoogleLoginManager",
            "platform.facebook.FacebookManager", "platform.line.LineManager", "thirdplatform.google.GoogleBillingManager",
            "thirdplatform.google.RewardedAdManager", "thirdplatform.google.FirebaseAnalyticsManager", "util.ResourceHelper",
            "manager.EventTrackManager", "com.google.firebase.analytics.FirebaseAnalytics", "com.facebook.login.LoginManager",
            "com.android.billingclient.api.BillingClient"};

    @Before
    public void startSdkHost() throws Exception {
        // Names without the com. prefix are relative to com.jz.hsdk; Class.forName also runs the
        // class's static initializer on first use.
        for (String name : STATEFUL) {
            Class<?> c = Class.forName(name.startsWith("com.") ? name : "com.jz.hsdk." + name);
            for (Field f : c.getDeclaredFields()) {
                // Final statics are kept; the others go back to defaults, so singletons held in
                // these fields are built anew on next use.
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    // Booleans become false, longs 0L, ints 0 and reference fields null.
                    Object none = t == boolean.class ? (Object) false : t == long.class ? (Object) 0L : t == int.class ? (Object) 0 : null;
                    f.set(null, none);
                }
            }
        }
        // A server that an earlier test replaced with startServer stays in place for later tests.
        if (server == null) {
            startServer(1);
        }
        // setup() takes the activity through create, start and resume, so the SDK gets a running
        // host.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Replaces any running server. The port comes from the ku_game_sdk_url setting, read through a
     * path relative to the working directory, so tests must run from the module folder; the URL
     * must name its port, because URI.getPort returns -1 otherwise.
     */
    protected static void startServer(int currentVersion) throws Exception {
        stopServer();
        Properties config = new Properties();
        try (FileInputStream in = new FileInputStream("src/main/assets/ku_game_config.properties")) {
            config.load(in);
        }
        server = AccountServer.start(URI.create(config.getProperty("ku_game_sdk_url")).getPort(), currentVersion);
    }

    protected static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (worker threads answer through it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is ten seconds of wall-clock time from the call.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Runs the tasks posted to the main looper, which is where results from worker threads
            // are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short pause gives worker threads time between checks; an interrupt fails the
                // test.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void initSdk() {
        HgGame.getInstance().init(game, listener);
        // Only success ends the wait: if init fails, initFailedCode is set but this still times
        // out.
        waitFor("init", () -> listener.initData != null);
    }

    protected static String toast() {
        // Text of the latest toast, or null when none was shown.
        return ShadowToast.getTextOfLatestToast();
    }

    /** What the game hears from the SDK. */
    public static class Recorder implements HgGameListener {
        /**
         * Boxed and reference fields stay null until their callback fires, which separates not
         * called from called with 0; the int fields count calls.
         */
        public String initData;
        public Integer initFailedCode;
        public Integer loginType;
        public HgUserInfo user;
        public int loginCount;
        public Integer loginFailedCode;
        public int logouts;
        public Integer paySuccess;
        public Integer payFailedCode;
        public int exits;
        public final List<String> ext = new ArrayList<>();

        public void onInitSuccess(String initData) { this.initData = initData; }

        public void onInitFailed(int code, String msg) { initFailedCode = code; }

        public void onLoginSuccess(int loginType, HgUserInfo userInfo) { this.loginType = loginType; user = userInfo; loginCount++; }

        /**
         * Keeps mtaCode, not code, so tests compare against that value.
         */
        public void onLoginFailed(int code, int mtaCode, String msg) { loginFailedCode = mtaCode; }

        public void onLogoutSuccess() { logouts++; }

        public void onPaySuccess(int payType) { paySuccess = payType; }

        public void onPayFailed(int payType, int code, String msg) { payFailedCode = code; }

        public void onExitSuccess() { exits++; }

        public void onCallExtMethodResult(String action, boolean isSuccess, String msg) { ext.add(action + ":" + isSuccess + ":" + msg); }

        /**
         * This overload records data in place of msg, so both forms land in ext as
         * action:success:text.
         */
        public void onCallExtMethodResult(String action, boolean isSuccess, String msg, String data) { ext.add(action + ":" + isSuccess + ":" + data); }
    }
}
