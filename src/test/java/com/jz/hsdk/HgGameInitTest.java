/*
 * Checks SDK start-up against the local test server. It covers the values the SDK holds before and
 * after a normal init, the update dialog shown by a server started with 2, and the failure path
 * when no server answers. Each test that changes the server restores it with startServer(1) in
 * finally, so a failed assertion does not leave later tests without a server or on the wrong one.
 */
package com.jz.hsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;

import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.util.DeviceUtils;
import com.jz.hsdk.util.KuSdkUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class HgGameInitTest extends SdkTestBase {
    @Test
    public void initReachesServerAndKeepsItsValues() {
        // before init no server URL is set: the fallback is HTTPS
        assertTrue(KuSdkUtils.getSdkBaseUrl().startsWith("https://"));
        // a logout before init, on a device with the Play Store, has no Google client to sign out
        PackageInfo store = new PackageInfo();
        // A logout before init, with the Play Store package present, still completes and leaves
        // last login type 8.
        store.packageName = "com.android.vending";
        shadowOf(game.getPackageManager()).installPackage(store);
        HgGame.getInstance().logout(game);
        assertEquals(8, KuSdkUtils.getLastLoginType(game));
        initSdk();
        KuLocalSaveManager save = KuLocalSaveManager.getInstance();
        // After init, KuLocalSaveManager holds game id 1, value 60 from getBiEverytime and channel
        // name default.
        assertEquals(1, save.getBiGameid());
        assertEquals(60, save.getBiEverytime());
        assertEquals("default", save.getChannelName());
        // no Google Play services here: the device id stands in for the advertising id
        assertEquals(DeviceUtils.getDeviceId(game), save.getStrategyNo());
    }

    @Test
    public void newerVersionOnServerShowsUpdateDialog() throws Exception {
        // A server started with 2 leads init to an update dialog. The wait is needed because init
        // answers off the test thread.
        startServer(2);
        try {
            HgGame.getInstance().init(game, listener);
            waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // The title ends with has a new version, and the message shows 1.2 and a size in MB.
            assertTrue(String.valueOf(shadowOf(dialog).getTitle()).endsWith("has a new version"));
            String message = String.valueOf(shadowOf(dialog).getMessage());
            assertTrue(message, message.contains("1.2") && message.contains("MB"));
        } finally {
            startServer(1);
        }
    }

    @Test
    public void failedInitRequestReportsInitFailed() throws Exception {
        // With the server stopped, init calls the init-failed callback with code 11002 and shows
        // the Initialization failed toast.
        stopServer();
        try {
            HgGame.getInstance().init(game, listener);
            waitFor("init failure", () -> listener.initFailedCode != null);
            assertEquals(11002, (int) listener.initFailedCode);
            assertEquals("Initialization failed", toast());
        } finally {
            startServer(1);
        }
    }
}
