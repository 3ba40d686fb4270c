/*
 * Covers paying through LoginFlowManager.pay: refusal before login, an order refused on a stale
 * session, the Google Play path with its rate limit, and the web path, whose page opens on an
 * order URL. The BillingClient store lives for the whole process. emptyStore therefore consumes
 * every owned purchase before and after each test, and helpers open a separate client on that
 * store to list or plant purchases. Results come from the listener's payFailedCode and paySuccess,
 * polled with waitFor.
 */
package com.jz.hsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jz.hsdk.info.HgPayInfo;
import com.jz.hsdk.info.HgRoleInfo;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.ui.activity.HgWebCommonActivity;
import com.jz.hsdk.util.KuSdkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PaymentTest extends SdkTestBase {
    private static LoginFlowManager flow() {
        return LoginFlowManager.getInstance();
    }

    @Test
    public void payGuardsAndRefusedOrder() throws Exception {
        initSdk();
        // Before login, pay only shows the not-logged-in toast: no failure code is set and no
        // activity starts.
        pay("gem_10", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂未登陆，不能使用充值功能！", toast());
        assertNull(listener.payFailedCode);
        assertNull(shadowOf(game).getNextStartedActivity());
        login();
        // The 510 ms pause keeps the next pay clear of the request limit seen in
        // googlePlayPayment. The refusal then comes from the server, as code 14002 with the
        // server's message as the toast.
        startServer(1); // a fresh server: the session token is stale
        Thread.sleep(510);
        pay("gem_10", 2);
        waitFor("refused order", () -> listener.payFailedCode != null);
        assertEquals(14002, (int) listener.payFailedCode);
        assertEquals("unknown or expired login token", toast());
    }

    @Test
    public void googlePlayPayment() throws Exception {
        initSdk();
        login();
        pay("gem_10", 1000);
        // The second pay, made at once, is refused immediately with the too-many-requests toast
        // and code 14002. The first pay then fails with 24001, because no purchase was approved.
        pay("gem_10", 1000);
        assertEquals("Too many payment requests, please try again later", toast());
        assertEquals(14002, (int) listener.payFailedCode);
        listener.payFailedCode = null;
        waitFor("unpaid", () -> listener.payFailedCode != null);
        assertEquals(24001, (int) listener.payFailedCode);
        assertNull(listener.paySuccess);
        Thread.sleep(510);
        // Approves the next billing flow. The pay then succeeds with 1000, logs a purchase event
        // and consumes the purchase, leaving the store empty.
        BillingClient.approveNextPurchaseForTest();
        pay("gem_10", 1000);
        waitFor("paid", () -> listener.paySuccess != null);
        assertEquals(1000, (int) listener.paySuccess);
        assertTrue(FirebaseAnalytics.getInstance(game).getLoggedEvents().contains("purchase"));
        assertTrue(owned().isEmpty());
    }

    @Test
    public void webPaymentKeepsPendingOrder() {
        initSdk();
        login();
        String orderId = webOrder();
        // With a web order pending, verification for another order id, KU0, is refused with 24002.
        flow().verifyGooglePurchase(game, "gem_10", "tok1", "GPA.1", "{}", "sig", "KU0");
        waitFor("other order refused", () -> listener.payFailedCode != null);
        assertEquals(24002, (int) listener.payFailedCode);
        listener.payFailedCode = null;
        BillingClient.approveNextPurchaseForTest();
        // An approved Play purchase of gem_20 is refused and stays owned. Its profile id is the
        // pending web order id, so Play purchases are tagged with that order.
        flow().submitGoogleOrder(game, "gem_20");
        waitFor("other product refused", () -> listener.payFailedCode != null);
        List<Purchase> left = owned();
        assertEquals(1, left.size());
        assertEquals(orderId, left.get(0).getAccountIdentifiers().getObfuscatedProfileId());
        assertNull(listener.paySuccess);
        // Verifying gem_10 against the pending order succeeds and reports 1000.
        flow().verifyGooglePurchase(game, "gem_10", "tok2", "GPA.2", "{}", "sig", orderId);
        waitFor("paid", () -> listener.paySuccess != null);
        assertEquals(1000, (int) listener.paySuccess);
    }

    @Test
    public void loginChecksUnfinishedPurchases() {
        initSdk();
        login();
        String orderId = webOrder();
        // Two purchases are planted for the same order. The second login checks both: gem_10 is
        // paid and consumed, while gem_20 fails with 24002 and stays owned.
        boughtUnchecked("gem_10", orderId);
        boughtUnchecked("gem_20", orderId);
        login();
        waitFor("checked", () -> listener.paySuccess != null && listener.payFailedCode != null);
        assertEquals(1000, (int) listener.paySuccess);
        assertEquals(24002, (int) listener.payFailedCode);
        List<Purchase> left = owned();
        assertEquals(1, left.size());
        assertEquals("gem_20", left.get(0).getProducts().get(0));
    }

    /** Pays gem_10 through the web: the page opens on the order's URL; returns the order id. */
    private String webOrder() {
        pay("gem_10", 2);
        waitFor("web page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(HgWebCommonActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("load_url");
        // The URL starts with the SDK base URL, then /pay/web, then an orderId beginning with KU.
        assertTrue(url, url.startsWith(KuSdkUtils.getSdkBaseUrl() + "/pay/web?orderId=KU"));
        HgWebCommonActivity page = Robolectric.buildActivity(HgWebCommonActivity.class, intent).setup().get();
        // The page's WebView is the first child of the content view, and its last loaded URL must
        // be the order URL.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        return Uri.parse(url).getQueryParameter("orderId");
    }

    private void pay(String goodsId, int payType) {
        HgPayInfo info = new HgPayInfo();
        info.setGoodsId(goodsId);
        info.setGoodsName(goodsId);
        info.setPayMoney("0.99");
        info.setPayType(payType);
        flow().pay(game, info, new HgRoleInfo());
    }

    private void login() {
        // Waits for the count to exceed its value at call time, so this works however many logins
        // came before.
        int n = listener.loginCount;
        flow().guestRegister(game);
        waitFor("login", () -> listener.loginCount > n);
    }

    /** A client of the billing stand-in's store, outside the SDK. */
    private static BillingClient store() {
        // A client with no Context and a listener that ignores updates.
        BillingClient c = BillingClient.newBuilder(null).setListener((r, p) -> { }).build();
        c.startConnection(new BillingClientStateListener() {
            public void onBillingSetupFinished(BillingResult r) { }

            public void onBillingServiceDisconnected() { }
        });
        return c;
    }

    private static List<Purchase> owned() {
        List<Purchase> out = new ArrayList<>();
        // The list is read straight after the call, which relies on the callback having run by
        // then.
        store().queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), (r, l) -> out.addAll(l));
        return out;
    }

    /** The store is static per process: no test starts or leaves owned purchases. */
    @Before
    @After
    public void emptyStore() {
        BillingClient c = store();
        for (Purchase p : owned()) {
            // Each owned purchase is consumed by its token.
            c.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build(), (r, t) -> { });
        }
    }

    /** A Play purchase of productId for orderId whose check never ran (the game stopped first). */
    private static void boughtUnchecked(String productId, String orderId) {
        // Approves, queries the product, then starts a billing flow tagged with orderId from a
        // client the SDK does not hold, so the SDK only sees this purchase on a later login.
        BillingClient.approveNextPurchaseForTest();
        BillingClient c = store();
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder().setProductId(productId)
                .setProductType("inapp").build();
        c.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(product)).build(),
                (r, l) -> c.launchBillingFlow(null, BillingFlowParams.newBuilder().setObfuscatedProfileId(orderId)
                        .setProductDetailsParamsList(Collections.singletonList(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(l.get(0)).build())).build()));
    }
}
