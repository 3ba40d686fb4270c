/*
 * Each public method is a client for one server path. It puts its fields into an ordered map and
 * hands that map to post. post runs every request on one background thread, adds the common
 * fields, sends them with send, parses the answer with KuSdkUtils.getRequestResponseMap and
 * returns to the main thread for the callback. Several methods read the current login token from
 * KuLocalSaveManager at the moment they are called, not when the request runs. Any exception
 * becomes KU_API_REQUEST_ERROR with a localized message and an empty data map.
 */
package com.jz.hsdk.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.info.HgPayInfo;
import com.jz.hsdk.info.HgRoleInfo;
import com.jz.hsdk.manager.KuConfigManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.type.KuStateCode;
import com.jz.hsdk.util.CryptoUtil;
import com.jz.hsdk.util.DeviceUtils;
import com.jz.hsdk.util.KuLog;
import com.jz.hsdk.util.KuSdkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account server's client: each call posts its parameters and the common ones (game id, sub-game id,
 * device id) as a form to the SDK's base URL plus its path, on a worker thread, and answers the callback on
 * the main thread with the answer's requestCode, requestMessage and fields.
 */
public class KuRequestManager {
    private static KuRequestManager instance;
    /**
     * With a single thread, requests run one at a time in the order they were called. Their
     * callbacks are queued to the main looper in that same order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static KuRequestManager getInstance() {
        if (instance == null) {
            instance = new KuRequestManager();
        }
        return instance;
    }

    /**
     * keyValues holds pairs of key then value, so an odd count throws on the keyValues[i + 1]
     * read. A null value becomes an empty string, so params("a", null, "b", "1") gives {a="",
     * b="1"}. LinkedHashMap keeps the form body in call order.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return params;
    }

    /**
     * Only login and bindThirdAccountWithMap pass the password through here; the other methods
     * send pwd exactly as given.
     */
    private static String encodePwd(String pwd) {
        return CryptoUtil.encode(pwd.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Whatever token is saved when a method is called is the one sent.
     */
    private static String currentLoginToken() {
        return KuLocalSaveManager.getInstance().getHgApiLoginInfo().getLoginToken();
    }

    public void requestInit(Activity activity, IKuRequestCallback callback) {
        // If the package lookup throws, the request still goes out with versionCode 0.
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            KuLog.e(e.getMessage(), e);
        }
        post(activity, "/sdk/init", params("packageName", activity.getPackageName(), "versionCode", String.valueOf(versionCode)), callback);
    }

    /** Logs in; the plain password is encoded here. */
    public void login(Activity activity, String account, String pwd, int loginType, Map<String, String> map, IKuRequestCallback callback) {
        Map<String, String> params = params("userName", account, "password", encodePwd(pwd), "loginType", String.valueOf(loginType));
        if (map != null) {
            // Entries from map are added last. An entry whose key is userName, password or
            // loginType replaces the value set above.
            params.putAll(map);
        }
        post(activity, "/sdk/login", params, callback);
    }

    public void tokenLogin(Activity activity, String loginToken, int loginType, IKuRequestCallback callback) {
        post(activity, "/sdk/tokenLogin", params("loginToken", loginToken, "loginType", String.valueOf(loginType)), callback);
    }

    /** bindType "0" registers a guest. */
    public void register(Activity activity, String userName, String pwd, String bindType, IKuRequestCallback callback) {
        // The password is sent as passed, without encodePwd.
        post(activity, "/sdk/register", params("userName", userName, "password", pwd, "bindType", bindType), callback);
    }

    public void registerAccount(Activity activity, String userName, String pwd, String email, String userData, IKuRequestCallback callback) {
        post(activity, "/sdk/registerAccount", params("userName", userName, "password", pwd, "email", email, "userData", userData), callback);
    }

    public void changePassword(Activity activity, String userName, String pwd, IKuRequestCallback callback) {
        post(activity, "/sdk/changePassword", params("userName", userName, "password", pwd, "loginToken", currentLoginToken()), callback);
    }

    public void resetPassword(Activity activity, String userName, String pwd, String email, IKuRequestCallback callback) {
        post(activity, "/sdk/resetPassword", params("userName", userName, "password", pwd, "email", email), callback);
    }

    /** Binds a name, password and email to the user of loginToken. */
    public void bindThirdAccount(Activity activity, String account, String loginToken, String pwd, String bindType, String email, String packageName, IKuRequestCallback callback) {
        post(activity, "/sdk/bind", params("loginToken", loginToken, "userName", account, "password", pwd, "bindType", bindType,
                "email", email, "packageName", packageName), callback);
    }

    /** Binds to the user of loginToken; map names a platform account to link. The plain password is encoded here. */
    public void bindThirdAccountWithMap(Activity activity, String account, String loginToken, String psw, String email, String packageName, Map<String, String> map, IKuRequestCallback callback) {
        Map<String, String> params = params("loginToken", loginToken, "userName", account, "password", encodePwd(psw),
                "email", email, "packageName", packageName);
        if (map != null) {
            params.putAll(map);
        }
        post(activity, "/sdk/bind", params, callback);
    }

    /** Binds the name userName and its password to the user of loginToken, whose platform account is account. */
    public void bindAccount(Activity activity, String account, String pwd, String userName, String loginToken, IKuRequestCallback callback) {
        post(activity, "/sdk/bind", params("loginToken", loginToken, "userName", userName, "password", pwd, "account", account), callback);
    }

    public void createOrder(Activity activity, HgPayInfo payInfo, HgRoleInfo roleInfo, IKuRequestCallback callback) {
        // Numbers are sent through String.valueOf, for example payStone 60 becomes "60", while
        // payMoney is already a string. The user id and token come from the stored login info.
        Map<String, String> params = params("loginToken", currentLoginToken(),
                "userId", KuLocalSaveManager.getInstance().getHgApiLoginInfo().getUserId(),
                "goodsName", payInfo.getGoodsName(), "goodsDesc", payInfo.getGoodsDesc(), "goodsId", payInfo.getGoodsId(),
                "cpNotifyUrl", payInfo.getCpNotifyUrl(), "cpExt", payInfo.getCpExt(),
                "isSandbox", String.valueOf(payInfo.getIsSandbox()), "payType", String.valueOf(payInfo.getPayType()),
                "payStone", String.valueOf(payInfo.getPayStone()), "payMoney", payInfo.getPayMoney(),
                "exchangeGoldRate", String.valueOf(payInfo.getExchangeGoldRate()));
        // A null roleInfo adds no role fields.
        params.putAll(roleParams(roleInfo));
        post(activity, "/sdk/order", params, callback);
    }

    public void verifyGooglePurchase(Activity activity, String orderId, String productId, String purchaseToken, String googleOrderId,
                                     String originalJson, String signature, String purchaseOrderId, IKuRequestCallback callback) {
        post(activity, "/sdk/verifyPurchase", params("orderId", orderId, "productId", productId, "purchaseToken", purchaseToken,
                "googleOrderId", googleOrderId, "originalJson", originalJson, "signature", signature,
                "purchaseOrderId", purchaseOrderId), callback);
    }

    public void reportAction(Activity activity, int actionType, String costTime, String p1, String p2, IKuRequestCallback callback) {
        post(activity, "/sdk/report", params("actionType", String.valueOf(actionType), "costTime", costTime, "p1", p1, "p2", p2,
                "loginToken", currentLoginToken()), callback);
    }

    public void submitRoleInfo(Activity activity, HgRoleInfo roleInfo, IKuRequestCallback callback) {
        // The request starts from the role fields, then adds the token and dataType.
        Map<String, String> params = roleParams(roleInfo);
        params.put("loginToken", currentLoginToken());
        params.put("dataType", String.valueOf(roleInfo.getDataType()));
        post(activity, "/sdk/role", params, callback);
    }

    public void request(Activity activity, IKuRequestCallback callback) {
        post(activity, "/sdk/request", params("loginToken", currentLoginToken()), callback);
    }

    private static Map<String, String> roleParams(HgRoleInfo roleInfo) {
        if (roleInfo == null) {
            // Returns a new mutable map, so callers can keep adding keys to it.
            return new HashMap<>();
        }
        return params("roleID", roleInfo.getRoleID(), "roleName", roleInfo.getRoleName(), "roleLevel", roleInfo.getRoleLevel(),
                "serverID", roleInfo.getServerID(), "serverName", roleInfo.getServerName());
    }

    /**
     * params is changed in place on the worker thread, so a caller must not reuse the map.
     * callback may be null, in which case the answer is dropped.
     */
    private void post(final Context context, final String path, final Map<String, String> params, final IKuRequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> result;
                int code;
                String msg;
                try {
                    // The common fields are put last, so they replace any caller key with the same
                    // name.
                    params.put("gameId", String.valueOf(KuConfigManager.getInstance().getGameID()));
                    params.put("subGameId", String.valueOf(KuConfigManager.getInstance().getSubGameID()));
                    params.put("deviceId", DeviceUtils.getDeviceId(context));
                    // The full URL is the base URL with the path appended, for example base +
                    // "/sdk/login". A parse error is caught below like a network error.
                    result = KuSdkUtils.getRequestResponseMap(context, send(KuSdkUtils.getSdkBaseUrl() + path, params));
                    Object requestCode = result.get("requestCode");
                    // A missing or non-Integer requestCode becomes KU_UNKNOW. A missing
                    // requestMessage becomes the text "null" through String.valueOf.
                    code = requestCode instanceof Integer ? (Integer) requestCode : KuStateCode.KU_UNKNOW;
                    msg = String.valueOf(result.get("requestMessage"));
                } catch (Exception e) {
                    KuLog.e("request " + path + " failed: " + e.getMessage(), e);
                    result = new HashMap<>();
                    code = KuStateCode.KU_API_REQUEST_ERROR;
                    msg = KuSdkUtils.getStringResource(context, "ku_msg_request_api_failed");
                }
                // Final copies so the main-thread Runnable can capture the results.
                final Map<String, Object> data = result;
                final int resultCode = code;
                final String resultMsg = msg;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback makes the request fire-and-forget.
                        if (callback != null) {
                            callback.onFusionSDKRequestCallback(resultCode, resultMsg, data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Builds an application/x-www-form-urlencoded body of key=value pairs joined by '&', sends it
     * with POST and returns the whole reply decoded as UTF-8. Connecting may take up to 10 s and
     * each read up to 15 s.
     */
    private static String send(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (body.length() > 0) {
                body.append('&');
            }
            // URLEncoder turns a space into '+', so {"a":"x y"} becomes "a=x+y". A null value
            // taken from a caller's map is sent as the text "null".
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // For an HTTP error status, HttpURLConnection throws here. post then reports it as a
            // request error.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } finally {
            // Runs on success and on failure, so the connection is released either way.
            connection.disconnect();
        }
    }
}
