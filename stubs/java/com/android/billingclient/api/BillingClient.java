// Stand-in for the Google Play Billing Library class of the same name (only the members this project calls).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Play Billing client backed by an in-process store (static, shared by all clients of the process).
 * All listeners are called synchronously on the caller's thread.
 * <ul>
 * <li>startConnection answers OK at once.</li>
 * <li>queryProductDetailsAsync knows every INAPP product whose id is a non-empty run of letters,
 * digits, '.' and '_'; any other id is not found (OK with an empty list).</li>
 * <li>launchBillingFlow returns OK; the PurchasesUpdatedListener then gets USER_CANCELED and no
 * purchase (nobody pays), unless {@link #approveNextPurchaseForTest()} was called before: then it
 * gets OK with one PURCHASED {@link Purchase} made from the flow params.</li>
 * <li>A purchase stays owned (listed by queryPurchasesAsync) until consumeAsync consumes its token.</li>
 * </ul>
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final Pattern PRODUCT_ID = Pattern.compile("[A-Za-z0-9._]+");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Owned (not yet consumed) purchases by purchase token. */
    private static final Map<String, Purchase> OWNED = new LinkedHashMap<>();
    private static boolean approveNextPurchase;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * Test hook, only tests call it (nothing in src/main may): the next purchase flow that is
     * launched completes as paid instead of cancelled. Arms one purchase only.
     */
    public static synchronized void approveNextPurchaseForTest() {
        approveNextPurchase = true;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        if (!ready) {
            listener.onProductDetailsResponse(disconnected(), found);
            return;
        }
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            String id = product.getProductId();
            if (ProductType.INAPP.equals(product.getProductType()) && id != null && PRODUCT_ID.matcher(id).matches()) {
                found.add(new ProductDetails(id, ProductType.INAPP));
            }
        }
        listener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        if (list.isEmpty() || list.get(0).getProductDetails() == null) {
            return new BillingResult(BillingResponseCode.DEVELOPER_ERROR, "No product details in the flow params.");
        }
        Purchase purchase = null;
        synchronized (BillingClient.class) {
            if (approveNextPurchase) {
                approveNextPurchase = false;
                purchase = newPurchase(list.get(0).getProductDetails().getProductId(),
                        params.getObfuscatedAccountId(), params.getObfuscatedProfileId());
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (purchase == null) {
            purchasesUpdatedListener.onPurchasesUpdated(
                    new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null);
        } else {
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    Collections.singletonList(purchase));
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>();
        if (!ready) {
            listener.onQueryPurchasesResponse(disconnected(), purchases);
            return;
        }
        if (ProductType.INAPP.equals(params.getProductType())) {
            synchronized (BillingClient.class) {
                purchases.addAll(OWNED.values());
            }
        }
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        if (!ready) {
            listener.onConsumeResponse(disconnected(), token);
            return;
        }
        Purchase removed;
        synchronized (BillingClient.class) {
            removed = OWNED.remove(token);
        }
        if (removed == null) {
            listener.onConsumeResponse(new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned."), token);
        } else {
            listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), token);
        }
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service not connected.");
    }

    /**
     * Builds the purchase Play would report: random token, "GPA.dddd-dddd-dddd-ddddd" order id,
     * originalJson from those fields, signature = Base64 of the SHA-256 digest of originalJson
     * (a stand-in for Play's RSA signature).
     */
    private static Purchase newPurchase(String productId, String accountId, String profileId) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + digits(4) + "-" + digits(4) + "-" + digits(4) + "-" + digits(5));
            json.put("productId", productId);
            json.put("purchaseToken", randomToken());
            json.put("obfuscatedAccountId", accountId);
            json.put("obfuscatedProfileId", profileId);
            json.put("purchaseState", 0);
            String originalJson = json.toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(originalJson.getBytes(StandardCharsets.UTF_8));
            return new Purchase(originalJson, Base64.encodeToString(digest, Base64.NO_WRAP));
        } catch (JSONException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String digits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    private static String randomToken() {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
        }
        return sb.toString();
    }
}
