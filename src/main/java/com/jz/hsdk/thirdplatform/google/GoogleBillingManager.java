/*
 * Pays SDK orders with Google Play in-app products and hands every purchase that reaches the
 * PURCHASED state to GooglePurchaseVerifier. Every public method goes through connect, which
 * builds one BillingClient on first use and runs the step at once if the client is ready, or after
 * startConnection finishes. pay records payActivity and payOrderId, looks up the product and
 * launches the purchase sheet. The outcome arrives later through the client's listener in
 * onPurchasesUpdated, which reads those two fields. queryPurchases sends owned purchases to
 * verification with no current order, and consume is the final step for a purchase. Purchase
 * failures go to LoginFlowManager.onPayFailedCallback.
 */
package com.jz.hsdk.thirdplatform.google;

import android.app.Activity;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.info.HgOrderInfo;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.platform.BasePlatform;
import com.jz.hsdk.type.KuStateCode;
import com.jz.hsdk.util.KuLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play in-app purchases. A bought product is checked by the SDK server
 * (GooglePurchaseVerifier) before it is consumed. The SDK order id travels in the purchase as
 * its obfuscatedProfileId, so a purchase found later (queryPurchases) still names its order.
 */
public class GoogleBillingManager extends BasePlatform {
    private static GoogleBillingManager instance;

    /**
     * Built in connect with the application context and reused for every call. Its listener sends
     * all purchase updates to onPurchasesUpdated.
     */
    private BillingClient billingClient;
    /** Activity of the running purchase flow; the purchase result is reported on it. */
    private Activity payActivity;
    /** The SDK order the running purchase flow pays. */
    private String payOrderId;

    /**
     * For each connect call the step is told through one of these two methods.
     */
    private interface ConnectionCallback {
        void onConnected();

        void onConnectFailed(BillingResult result);
    }

    public static GoogleBillingManager getInstance() {
        if (instance == null) {
            instance = new GoogleBillingManager();
        }
        return instance;
    }

    /**
     * Buys productId for the SDK order orderInfo: the purchase carries userId as obfuscatedAccountId
     * and the order id as obfuscatedProfileId.
     */
    public void pay(final Activity activity, final String userId, final String productId, final HgOrderInfo orderInfo) {
        // Without an order the purchase never starts, and payActivity and payOrderId are left as
        // they were.
        if (orderInfo == null) {
            KuLog.e("google pay: no order for product " + productId);
            LoginFlowManager.getInstance().onPayFailedCallback(activity, KuStateCode.KU_SDK_PAY_FAILED, "no order");
            return;
        }
        // These fields are set before connecting. A later pay call replaces them, so
        // onPurchasesUpdated reports on the latest pay call.
        payActivity = activity;
        payOrderId = orderInfo.getOrderId();
        connect(activity, new ConnectionCallback() {
            @Override
            public void onConnected() {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(Collections.singletonList(product))
                        .build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> detailsList) {
                        // A non-OK code or an empty list fails the payment, with the product id
                        // and the billing code in the message.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK
                                || detailsList == null || detailsList.isEmpty()) {
                            payFailed(activity, KuStateCode.KU_SDK_PAY_FAILED, "product not found: " + productId
                                    + " (" + result.getResponseCode() + ")");
                            return;
                        }
                        // Only the first product details entry is used, since exactly one product
                        // was asked for.
                        launchPurchase(activity, userId, detailsList.get(0), orderInfo.getOrderId());
                    }
                });
            }

            @Override
            public void onConnectFailed(BillingResult result) {
                payFailed(activity, KuStateCode.KU_SDK_PAY_FAILED, "billing unavailable: " + result.getDebugMessage());
            }
        });
    }

    /**
     * Sends every owned (purchased, not consumed) product to the server check, e.g. purchases
     * whose check was interrupted. listener may be null; it gets code 0 and data "count" (the
     * number of purchases sent), or the billing error code.
     */
    public void queryPurchases(final Activity activity, final IKuRequestCallback listener) {
        // With no activity the call returns without invoking listener.
        if (activity == null) {
            KuLog.w("queryPurchases: no activity, skipped");
            return;
        }
        connect(activity, new ConnectionCallback() {
            @Override
            public void onConnected() {
                QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            KuLog.e("queryPurchases failed: " + result);
                            if (listener != null) {
                                listener.onFusionSDKRequestCallback(result.getResponseCode(), result.getDebugMessage(), null);
                            }
                            return;
                        }
                        int count = 0;
                        // Only PURCHASED items are counted and sent, with a null order so each one
                        // is checked against its own profile id. For example, three owned
                        // purchases with one pending give a count of 2.
                        for (Purchase purchase : purchases) {
                            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                verifyPurchase(activity, purchase, null);
                                count++;
                            }
                        }
                        KuLog.d("queryPurchases: " + count + " purchase(s) sent for verification");
                        if (listener != null) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("count", count);
                            // count is the number sent to verification. Verification itself runs
                            // asynchronously and may still be going on.
                            listener.onFusionSDKRequestCallback(0, "ok", data);
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed(BillingResult result) {
                KuLog.e("queryPurchases: billing unavailable: " + result);
                if (listener != null) {
                    listener.onFusionSDKRequestCallback(result.getResponseCode(), result.getDebugMessage(), null);
                }
            }
        });
    }

    /**
     * Consumes a verified purchase so that the product can be bought again.
     */
    public void consume(Activity activity, final String purchaseToken) {
        connect(activity, new ConnectionCallback() {
            @Override
            public void onConnected() {
                ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
                billingClient.consumeAsync(params, new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult result, String token) {
                        // The outcome is only logged; no caller is notified.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            KuLog.d("purchase consumed: " + token);
                        } else {
                            KuLog.e("consume failed: " + result);
                        }
                    }
                });
            }

            @Override
            public void onConnectFailed(BillingResult result) {
                KuLog.e("consume: billing unavailable: " + result);
            }
        });
    }

    private void launchPurchase(Activity activity, String userId, ProductDetails details, String orderId) {
        BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(details)
                .build();
        // The user id and the order id ride along in the purchase, where verifyPurchase reads the
        // order back as the profile id.
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(productParams))
                .setObfuscatedAccountId(userId)
                .setObfuscatedProfileId(orderId)
                .build();
        BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
        // An OK code only means the sheet opened. The purchase outcome comes through
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            payFailed(activity, KuStateCode.KU_SDK_PAY_FAILED, "purchase flow failed: " + result.getDebugMessage());
        }
    }

    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // This is the activity of the latest pay call, or null if pay has not run in this process.
        Activity activity = payActivity;
        int code = result.getResponseCode();
        // Each PURCHASED item is checked against the order being paid. Pending items are only
        // logged, and no pay callback is sent for them.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    verifyPurchase(activity, purchase, payOrderId);
                } else {
                    KuLog.w("purchase pending: " + purchase.getOrderId());
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            payFailed(activity, KuStateCode.KU_SDK_PAY_CANCEL, "payment cancelled");
        } else {
            payFailed(activity, KuStateCode.KU_SDK_PAY_FAILED, "payment failed: " + code + " " + result.getDebugMessage());
        }
    }

    /**
     * The order a purchase was bought for is its obfuscatedProfileId; it is checked against orderId, the
     * order being paid, or against itself for a purchase found later (orderId null).
     */
    private void verifyPurchase(Activity activity, Purchase purchase, String orderId) {
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        // A purchase with no account identifiers or no profile id gets an empty order id.
        String profileId = ids == null || ids.getObfuscatedProfileId() == null ? "" : ids.getObfuscatedProfileId();
        List<String> products = purchase.getProducts();
        // The first product of the purchase is used, or an empty string if the list is empty.
        String productId = products.isEmpty() ? "" : products.get(0);
        KuLog.d("verify purchase " + purchase.getOrderId() + " of " + productId + " for order " + profileId);
        // Passes the order named in the purchase and the order expected for it. If pay was for
        // order "A" and the purchase names "A", both are "A". From queryPurchases the orderId is
        // null, so both values are the purchase's own profile id.
        GooglePurchaseVerifier.getInstance().verify(activity, productId, purchase.getPurchaseToken(),
                purchase.getOrderId(), purchase.getOriginalJson(), purchase.getSignature(), profileId, orderId == null ? profileId : orderId);
    }

    private void payFailed(Activity activity, int code, String msg) {
        KuLog.e("google pay: " + msg);
        LoginFlowManager.getInstance().onPayFailedCallback(activity, code, msg);
    }

    private void connect(Activity activity, final ConnectionCallback callback) {
        // Pending purchases are allowed. They reach onPurchasesUpdated with a state other than
        // PURCHASED.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                            GoogleBillingManager.this.onPurchasesUpdated(result, purchases);
                        }
                    })
                    .enablePendingPurchases()
                    .build();
        }
        // When the client is already connected, the step runs at once on the caller's thread.
        if (billingClient.isReady()) {
            callback.onConnected();
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    callback.onConnected();
                } else {
                    // A failed setup passes its billing result to the step's failure branch.
                    callback.onConnectFailed(result);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logged. The next connect call finds isReady false and starts a new
                // connection.
                KuLog.w("billing service disconnected");
            }
        });
    }

    @Override
    public String getPlatformName() {
        return "GoogleBilling";
    }
}
