/*
 * Exercises the SDK's game-facing services once initSdk from SdkTestBase has run: role submission
 * with its Firebase Analytics events, action and first-install reports, extension results handed
 * to the game listener, language translation, rewarded ads reached through the Google bind and
 * login entry points, launching another app, the push service and the advertising id. Most tests
 * drive the LoginFlowManager singleton and then poll with waitFor, because the server answers
 * arrive on other threads. Results are read from the listener's ext list, SpUtils settings,
 * ShadowLog output and the FirebaseAnalytics instance.
 */
package com.jz.hsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.RemoteMessage;
import com.jz.hsdk.info.HgPayInfo;
import com.jz.hsdk.info.HgRoleInfo;
import com.jz.hsdk.listener.ReportListener;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.manager.EventTrackManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.thirdplatform.google.ExternalAppLauncher;
import com.jz.hsdk.thirdplatform.google.KuGameFireBaseService;
import com.jz.hsdk.thirdplatform.google.LanguageTranslator;
import com.jz.hsdk.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GameServicesTest extends SdkTestBase {
    /**
     * The field is filled when the test object is built, before initSdk runs, so getInstance must
     * work without an initialised SDK.
     */
    private final LoginFlowManager flow = LoginFlowManager.getInstance();

    private FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(game);
    }

    private int lastReport() {
        // Action type of the latest saved report. The default of 0 is returned while no report has
        // been saved, and the cast assumes SpUtils returns an Integer when given an int default.
        return (Integer) SpUtils.get(game, "lastReportActionType", 0);
    }

    private boolean logged(String tag, String text) {
        // True when any log line under tag contains text. The checks built on this depend on the
        // SDK's exact log wording, such as actionType:12,costTime:7.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private void guestLogin() {
        // Waits for the login callback and then for the saved report type to reach 15. Waiting
        // only for the callback would let a later lastReport read race the report that follows
        // login.
        flow.guestAutoLogin(game);
        waitFor("login", () -> listener.loginCount == 1);
        waitFor("login report", () -> lastReport() == 15);
    }

    /**
     * Only dataType and roleID vary between calls. roleInfoAndAnalyticsEvents passes type 1 where
     * it waits for the start-game report and type 3 where it waits for the create-role report.
     */
    private HgRoleInfo role(int type, String id) {
        HgRoleInfo r = new HgRoleInfo();
        r.setDataType(type);
        r.setRoleID(id);
        r.setRoleName("hero");
        r.setRoleLevel("3");
        r.setServerID("s1");
        r.setServerName("one");
        return r;
    }

    @Test
    public void roleInfoAndAnalyticsEvents() {
        initSdk();
        // Before login, a null role and a type-1 role are both accepted without error, and pay is
        // refused with the Chinese not-logged-in toast. The only event logged by then is
        // client_iap and no user id is set, so these role submissions log nothing before login.
        flow.submitRoleInfo(game, null);
        flow.submitRoleInfo(game, role(1, "r7"));
        flow.pay(game, new HgPayInfo(), role(1, "r7"));
        assertEquals("暂未登陆，不能使用充值功能！", toast());
        assertEquals(Collections.singletonList("client_iap"), analytics().getLoggedEvents());
        assertNull(analytics().getUserId());
        guestLogin();
        // Login logs both ku_login_success and login.
        assertTrue(analytics().getLoggedEvents().containsAll(List.of("ku_login_success", "login")));
        // The map reaches Firebase as a Bundle, which the FirebaseAnalytics log prints as level_up
        // Bundle[{level=3}].
        EventTrackManager.getInstance().trackEvent(game, "level_up", Map.of("level", "3"));
        assertTrue(logged("FirebaseAnalytics", "level_up Bundle[{level=3}]"));
        // After login, a type-1 role logs enter_game, sets the analytics user id to its role id,
        // saves report type 16 and gets a server answer logged with code=0.
        flow.submitRoleInfo(game, role(1, "r7"));
        assertTrue(analytics().getLoggedEvents().contains("enter_game"));
        assertEquals("r7", analytics().getUserId());
        waitFor("start-game report", () -> lastReport() == 16);
        waitFor("role answer", () -> logged("KuSdk", "submitGameRole, code=0"));
        // A type-3 role saves report type 17 but leaves the user id at r7, so this submission does
        // not move the user id.
        flow.submitRoleInfo(game, role(3, "r8"));
        waitFor("create-role report", () -> lastReport() == 17);
        assertEquals("r7", analytics().getUserId());
    }

    @Test
    public void actionReportsAndFirstInstallReport() throws Exception {
        initSdk();
        // costTime is seeded with 7. The report log is expected to carry it, and once the report
        // is saved it is reset to 0.
        SpUtils.put(game, "costTime", 7);
        flow.reportActionEvent(game, 12, "a", "b");
        assertTrue(logged("KuSdk", "actionType:12,costTime:7"));
        waitFor("report saved", () -> lastReport() == 12);
        assertEquals(0, (int) (Integer) SpUtils.get(game, "costTime", -1));
        List<String> heard = new ArrayList<>();
        // Records each answer in order, so the final assertion can check both the count and the
        // sequence of outcomes.
        ReportListener report = new ReportListener() {
            public void onSuccess() { heard.add("ok"); }
            public void onFailed() { heard.add("failed"); }
        };
        // With the server up, the first-install check answers onSuccess and logs a success line
        // for this report.
        flow.checkFirstInstallReport(game, report);
        waitFor("splash report", () -> heard.size() == 1);
        assertTrue(logged("KuSdk", "上报成功:actionType--1"));
        // With the server down, the same check answers onFailed. The finally block restarts the
        // server so later tests do not run without one.
        stopServer();
        try {
            flow.checkFirstInstallReport(game, report);
            waitFor("failed report", () -> heard.size() == 2);
        } finally {
            startServer(1);
        }
        startSdkHost(); // a later start: a fresh process state, the same settings
        listener.initData = null;
        initSdk();
        LoginFlowManager.getInstance().checkFirstInstallReport(game, report);
        assertEquals(List.of("ok", "failed", "ok"), heard); // answered at once: no report went out
    }

    @Test
    public void extResultsReachGame() {
        initSdk();
        // dispatchExtResult and sendExtMethodResult give the game name:success:message.
        // sendExtMethodResultWithData puts its data string, x, where the message m4 would
        // otherwise go.
        flow.dispatchExtResult("a", true, "m1");
        flow.dispatchExtResult("b", false, "m2");
        flow.sendExtMethodResult("c", true, "m3");
        flow.sendExtMethodResultWithData("d", false, "m4", "x");
        assertEquals(List.of("a:true:m1", "b:false:m2", "c:true:m3", "d:false:x"), listener.ext);
        Object[] answer = new Object[2];
        // sendRequest answers asynchronously, and the two-slot array lets the lambda pass code and
        // data back to the polling wait. A code of 0 comes with a map holding serverTime.
        flow.sendRequest(game, (code, msg, data) -> { answer[0] = code; answer[1] = data; });
        waitFor("request answer", () -> answer[0] != null);
        assertEquals(0, answer[0]);
        assertTrue(((Map<?, ?>) answer[1]).containsKey("serverTime"));
    }

    @Test
    public void translateIdentifiesLanguage() {
        initSdk();
        LanguageTranslator t = LanguageTranslator.getInstance();
        // The four requests are digits only, empty text, an English sentence to fr, and the same
        // sentence to the name french.
        t.identifyAndTranslate(game, "12345", "fr");
        t.identifyAndTranslate(game, "", "fr");
        String text = "This is a simple sentence written in the English language for the test.";
        t.identifyAndTranslate(game, text, "fr");
        t.identifyAndTranslate(game, text, "french");
        // The results are sorted before comparing, so arrival order is not checked. Digits and
        // empty text both fail identification, the name french fails with the exception text, and
        // success carries [en->fr] followed by the text.
        waitFor("translations", () -> listener.ext.size() == 4);
        String und = "translate:false:Can't identify language.";
        List<String> got = new ArrayList<>(listener.ext);
        Collections.sort(got);
        assertEquals(List.of(und, und, "translate:false:java.lang.IllegalArgumentException: Unsupported target language: french",
                "translate:true:[en->fr] " + text), got);
    }

    @Test
    public void rewardedAdLoadsShowsAndPreloads() {
        initSdk();
        // Judged by their showAdVideo and loadAdVideo results, these calls show and load a
        // rewarded ad for the given unit id. The trace runs as follows: a show with nothing loaded
        // fails; a load of a bad unit fails, and the show after it still fails; a good load
        // succeeds; the next show succeeds and is followed by another successful load.
        flow.bindGoogleAccount(game, "ca-app-pub-3940256099942544/5224354917");
        flow.loginWithGoogleCode(game, "not-an-ad-unit");
        flow.bindGoogleAccount(game, "ca-app-pub-3940256099942544/5224354917");
        flow.loginWithGoogleCode(game, "ca-app-pub-3940256099942544/5224354917");
        flow.bindGoogleAccount(game, "ca-app-pub-3940256099942544/5224354917");
        assertEquals(List.of("showAdVideo:false:show", "loadAdVideo:false:load", "showAdVideo:false:show", "loadAdVideo:true:load", "showAdVideo:true:show",
                "loadAdVideo:true:load"), listener.ext);
    }

    @Test
    public void externalAppLaunchOrApkPage() {
        initSdk();
        guestLogin();
        // With checkActivities(true), startActivity fails for components the package manager does
        // not know, so the target activity is registered first.
        shadowOf(game.getApplication()).checkActivities(true);
        ComponentName target = new ComponentName("com.other.game", "com.other.game.Main");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(target);
        // Of the arguments after the class name, the first becomes extra p4, the second p5, the
        // third p1 and the fifth p3. p2 is filled with the logged-in account id, which is why
        // guestLogin ran first.
        ExternalAppLauncher.getInstance().launchExternalApp(game, "com.other.game", "com.other.game.Main",
                "v4", "v5", "v1", "http://127.0.0.1/o.apk", "v3");
        Intent sent = shadowOf(game).getNextStartedActivity();
        assertEquals(target, sent.getComponent());
        assertEquals("v1v3v4v5", sent.getStringExtra("p1") + sent.getStringExtra("p3") + sent.getStringExtra("p4")
                + sent.getStringExtra("p5"));
        assertEquals(listener.user.getAccountID(), sent.getStringExtra("p2"));
        Uri apk = Uri.parse("http://127.0.0.1/o.apk");
        // When the package is not installed, a VIEW intent on the APK URL is started instead. The
        // resolve info is registered so that the checked start finds a handler.
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, apk), new ResolveInfo());
        ExternalAppLauncher.getInstance().launchExternalApp(game, "com.missing", "com.missing.Main", "", "", "", apk.toString(), "");
        sent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals(apk, sent.getData());
    }

    @Test
    public void pushServiceHandlesCallbacks() {
        // The service is built without initSdk, and each callback is checked only through its
        // logs: the message data and the lines containing 1 and 2 under testpush, and the token
        // under testpushtoken.
        KuGameFireBaseService service = Robolectric.buildService(KuGameFireBaseService.class).create().get();
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("k", "v")));
        service.onNewToken("tok1");
        service.onDeletedMessages();
        assertTrue(logged("testpush", "{k=v}") && logged("testpush", "1") && logged("testpush", "2"));
        assertTrue(logged("testpushtoken", "tok1"));
    }

    @Test
    public void advertisingIdWithPlayServices() {
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // With the Play services package installed, init reads an advertising id into the
        // gms_ad_id_standin preferences. That same value must also appear as the strategy number,
        // the Google ad id and the gpadid user property.
        shadowOf(game.getPackageManager()).installPackage(gms);
        initSdk();
        String id = game.getSharedPreferences("gms_ad_id_standin", Context.MODE_PRIVATE).getString("ad_id", null);
        assertFalse(id == null || id.isEmpty());
        KuLocalSaveManager save = KuLocalSaveManager.getInstance();
        assertEquals(id, save.getStrategyNo());
        assertEquals(id, save.getGoogleADID());
        assertEquals(id, analytics().getUserProperties().get("gpadid"));
    }
}
