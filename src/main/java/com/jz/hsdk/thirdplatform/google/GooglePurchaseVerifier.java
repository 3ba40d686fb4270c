package com.jz.hsdk.thirdplatform.google;

import android.app.Activity;

import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.login.LoginFlowManager;
import com.jz.hsdk.request.KuRequestManager;
import com.jz.hsdk.type.KuStateCode;
import com.jz.hsdk.util.KuLog;

import java.util.Map;

/**
 * Has the SDK server check a Google Play purchase against its order. A purchase the server
 * accepts is consumed and reported as paid.
 */
public class GooglePurchaseVerifier {
    private static GooglePurchaseVerifier instance;

    public static GooglePurchaseVerifier getInstance() {
        if (instance == null) {
            instance = new GooglePurchaseVerifier();
        }
        return instance;
    }

    /**
     * @param purchaseOrderId the order id the purchase carries (its obfuscatedProfileId)
     * @param orderId         the SDK order being paid
     */
    public void verify(final Activity activity, String productId, final String purchaseToken, String googleOrderId,
                       String originalJson, String signature, String purchaseOrderId, final String orderId) {
        KuRequestManager.getInstance().verifyGooglePurchase(activity, orderId, productId, purchaseToken, googleOrderId,
                originalJson, signature, purchaseOrderId, new IKuRequestCallback() {
                    @Override
                    public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data) {
                        if (code == 0) {
                            KuLog.i("purchase verified for order " + orderId);
                            GoogleBillingManager.getInstance().consume(activity, purchaseToken);
                            LoginFlowManager.getInstance().onPurchaseComplete(activity);
                        } else {
                            KuLog.e("purchase verification failed for order " + orderId + ": " + code + " " + msg);
                            LoginFlowManager.getInstance().onPayFailedCallback(activity, KuStateCode.KU_SDK_PAY_FAILED, msg);
                        }
                    }
                });
    }
}
