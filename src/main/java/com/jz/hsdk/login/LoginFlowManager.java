/*
 * Singleton that drives the SDK's start-up, login, registration, account binding, payment ordering
 * and event reporting, relaying results to the game listener held by KuLocalSaveManager. initSdk
 * initialises Firebase, then fetchGoogleAdId opens the account database and fetches the
 * advertising id, and only that callback sends the init request whose reply leads to an update
 * dialog, init success or init failure. Successful login replies end in onLoginSuccess, which
 * writes the account table, publishes a new HgApiLoginInfo and reports the login. Payments pass a
 * 500 ms throttle and a login check before createOrder picks Google billing or a web pay page.
 */
package com.jz.hsdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.db.AccountDbManager;
import com.jz.hsdk.dialog.UpdateDialog;
import com.jz.hsdk.info.HgApiLoginInfo;
import com.jz.hsdk.info.HgLocalAccountInfo;
import com.jz.hsdk.info.HgOrderInfo;
import com.jz.hsdk.info.HgPayInfo;
import com.jz.hsdk.info.HgRoleInfo;
import com.jz.hsdk.info.HgUserInfo;
import com.jz.hsdk.listener.BindResultListener;
import com.jz.hsdk.listener.HgGameListener;
import com.jz.hsdk.listener.ReportListener;
import com.jz.hsdk.manager.AnalyticsManager;
import com.jz.hsdk.manager.EventTrackManager;
import com.jz.hsdk.manager.KuConfigManager;
import com.jz.hsdk.manager.KuLocalSaveManager;
import com.jz.hsdk.platform.adevent.AdEventManager;
import com.jz.hsdk.platform.facebook.FacebookManager;
import com.jz.hsdk.platform.line.LineManager;
import com.jz.hsdk.request.KuRequestManager;
import com.jz.hsdk.thirdplatform.google.AdvertisingIdFetcher;
import com.jz.hsdk.thirdplatform.google.FirebaseAnalyticsManager;
import com.jz.hsdk.thirdplatform.google.GoogleBillingManager;
import com.jz.hsdk.thirdplatform.google.GoogleLoginManager;
import com.jz.hsdk.thirdplatform.google.GooglePurchaseVerifier;
import com.jz.hsdk.thirdplatform.google.RewardedAdManager;
import com.jz.hsdk.type.KuLoginType;
import com.jz.hsdk.type.KuPayType;
import com.jz.hsdk.type.KuReportType;
import com.jz.hsdk.type.KuStateCode;
import com.jz.hsdk.ui.activity.HgAccountBind2Activity;
import com.jz.hsdk.ui.activity.HgAccountInfoActivity;
import com.jz.hsdk.ui.activity.HgLoginKuActivity;
import com.jz.hsdk.ui.activity.HgWebCommonActivity;
import com.jz.hsdk.util.ActionTimer;
import com.jz.hsdk.util.CryptoUtil;
import com.jz.hsdk.util.DeviceUtils;
import com.jz.hsdk.util.EnterGameTracker;
import com.jz.hsdk.util.KuLog;
import com.jz.hsdk.util.KuSdkUtils;
import com.jz.hsdk.util.SdkStateCleaner;
import com.jz.hsdk.util.SpUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class LoginFlowManager {
    /**
     * Assigned only in createOrder's web-pay branch and read by submitGoogleOrder and
     * verifyGooglePurchase, so it stays null until a web order has been created.
     */
    private HgOrderInfo pendingOrderInfo;

    /**
     * Set together with pendingRoleInfo just before the web pay activity opens.
     */
    private HgPayInfo pendingPayInfo;

    private HgRoleInfo pendingRoleInfo;
    /**
     * Created on the first getInstance call and never reset by this class.
     */
    private static LoginFlowManager instance;

    /**
     * Loads the accounts AccountDbManager keeps under ku_game_account. findLocalAccount scans this
     * list, so resolveAccountNumber depends on it too.
     */
    public ArrayList<HgLocalAccountInfo> getLocalAccounts(Activity activity) {
        return AccountDbManager.getInstance().getAccounts(activity, "ku_game_account");
    }

    /**
     * Charges with the current user id and the order saved by createOrder's web-pay branch; before
     * such an order exists, pendingOrderInfo is null.
     */
    public void submitGoogleOrder(Activity activity, String googleProductId) {
        GoogleBillingManager.getInstance().pay(activity, KuLocalSaveManager.getInstance().getHgApiLoginInfo().getUserId(), googleProductId, this.pendingOrderInfo);
    }

    /**
     * Public payment entry; the call goes through the 500 ms throttle in payWithFrequencyCheck.
     */
    public void pay(Activity activity, HgPayInfo payInfo, HgRoleInfo roleInfo) {
        payWithFrequencyCheck(activity, payInfo, roleInfo);
    }

    /**
     * Sends the init request. The reply is parsed inside a try block, so a missing or mistyped
     * field turns into onInitFailed with the ku_init_filed text instead of an uncaught exception.
     */
    private void initSdkAndRequestConfig(Activity activity, HgGameListener gameListener) {
        KuRequestManager.getInstance().requestInit(activity, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                try {
                    if (code == 0) {
                        Log.d("hnewgame", map.toString());
                        // The channel name is stored before the version check, so it is kept even
                        // when an update dialog or a failure follows.
                        KuLocalSaveManager.getInstance().setChannelName((String) map.get("channelName"));
                        // A missing version_status counts as 0, the normal start path. When
                        // present the value must be an Integer, or the cast throws into the catch
                        // below.
                        int versionStatus = 0;
                        if (map.get("version_status") != null) {
                            versionStatus = (Integer) map.get("version_status");
                        }
                        // Status 1 only shows the update dialog. Neither onInitSuccess nor
                        // onInitFailed is called, so the game listener hears nothing on this path.
                        if (versionStatus == 1) {
                            LoginFlowManager.this.showUpdateDialog(activity, map);
                        } else if (versionStatus == 0) {
                            Log.d("test44533", map.toString());
                            String creative = (String) map.get("creative");
                            String channelName = (String) map.get("channelName");
                          KuLocalSaveManager.getInstance().setLoginGoogleButton((String) map.get("gg"));
                          KuLocalSaveManager.getInstance().setLoginFacebookButton((String) map.get("fb"));
                            // huai_snid and huai_gameid must arrive as strings. An Integer value
                            // fails the String cast and non-digit text fails parseInt, and both
                            // end in onInitFailed.
                            int huai_snid = Integer.parseInt((String) map.get("huai_snid"));
                            String huai_biurl = (String) map.get("huai_biurl");
                            int huai_gameid = Integer.parseInt((String) map.get("huai_gameid"));
                            String huai_ip = (String) map.get("ipStr");
                            // huai_everytime goes through toString, so both 30 and "30" yield 30.
                            // A missing key throws NullPointerException, which is also caught.
                            int everytimer = Integer.parseInt(map.get("huai_everytime").toString());
                            KuLocalSaveManager.getInstance().setBiCreative(creative);
                            KuLocalSaveManager.getInstance().setBiGameid(huai_gameid);
                            KuLocalSaveManager.getInstance().setBiSnid(huai_snid);
                            KuLocalSaveManager.getInstance().setBiUrl(huai_biurl);
                            KuLocalSaveManager.getInstance().setBiIp(huai_ip);
                            KuLocalSaveManager.getInstance().setBiEverytime(everytimer);
                            KuLocalSaveManager.getInstance().setChannelName(channelName);


                            // The raw init message, not the parsed map, is passed to the game as
                            // its init data.
                            LoginFlowManager.this.onInitSuccess(activity, msg, gameListener);
                        } else {
                            // Any version status other than 0 or 1 is treated as failure, with the
                            // whole reply map as the message.
                            LoginFlowManager.this.onInitFailed(activity, gameListener, code, map.toString());
                        }
                    } else {
                        LoginFlowManager.this.onInitFailed(activity, gameListener, code, msg);
                    }
                } catch (Exception ex) {
                    KuLog.e(ex.getMessage(), ex);
                    LoginFlowManager.this.onInitFailed(activity, gameListener, code, KuSdkUtils.getStringResource(activity, "ku_init_filed"));
                }
            }
        });
    }

    /**
     * Shows an update prompt built from the init reply's download_url, version_name and size.
     * Confirming opens the download link in whichever app handles ACTION_VIEW, and cancelling ends
     * the process.
     */
    private void showUpdateDialog(Activity activity, Map<String, Object> map) {
        String downloadUrl = (String) map.get("download_url");
        String versionName = (String) map.get("version_name");
        String versionSize = (String) map.get("size");

        UpdateDialog updateDialog = new UpdateDialog(activity, false,
                new UpdateDialog.Callback() {
                    public void onConfirm() {
                        try {
                            Uri uri = Uri.parse(downloadUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            // Thrown when no installed app can view the link. Both catch blocks
                            // log the error and show the same update error toast.
                            KuLog.e(ex.getMessage(), ex);
                            KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_update_err_msg"));
                        } catch (Exception ex) {
                            KuLog.e(ex.getMessage(), ex);
                            KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_update_err_msg"));
                        }
                    }

                    public void onCancel() {
                        // Declining the update terminates the whole app process, so the game never
                        // receives an init result on this path.
                        System.exit(0);
                    }
                });

        String gameName = KuSdkUtils.getAppName(activity);
        // The title is the app name with the ku_game_update_title_txt text appended directly, with
        // no separator added.
        String title = gameName + KuSdkUtils.getStringResource(activity, "ku_game_update_title_txt");
        // Null or empty version and size become "", so the dialog setters always receive a string.
        if (TextUtils.isEmpty(versionName)) {
            versionName = "";
        }
        if (TextUtils.isEmpty(versionSize)) {
            versionSize = "";
        }

        updateDialog.setTitle(title);
        updateDialog.setVersion(versionName);
        updateDialog.setSize(versionSize);
        updateDialog.show();
    }

    /**
     * Logs the event, then forwards the init message to the game listener if one is registered.
     */
    private void onInitSuccess(Activity activity, String initData, HgGameListener gameListener) {
        logInfo("initSuccess");

        if (gameListener != null) {
            gameListener.onInitSuccess(initData);
        }
    }

    /**
     * Shows the generic init-failed toast, then reports KuStateCode.KU_API_INIT_FAILED with msg to
     * the listener if one exists.
     */
    private void onInitFailed(Activity activity, HgGameListener gameListener, int code, String msg) {
        logInfo("initFailed");
        KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_init_filed"));
        if (gameListener != null) {
            gameListener.onInitFailed(KuStateCode.KU_API_INIT_FAILED, msg);
        }
    }
    /**
     * Opens the account database; fetchGoogleAdId calls this before start-up reads or writes
     * stored accounts.
     */
    private void initAccountDb(Activity activity) {
        AccountDbManager.getInstance().init(activity);
    }

    /**
     * Second start-up step. Whatever the ad id result, its callback continues with
     * initSdkAndRequestConfig, so the init request is only sent after the ad id lookup reports
     * back.
     */
    private void fetchGoogleAdId(Activity activity) {
        initAccountDb(activity);
        AdvertisingIdFetcher.getInstance().fetchAdvertisingId(activity, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    // String.valueOf turns a missing google_adid into the text "null", which would
                    // then be saved as the strategy number and ADID.
                    String adid = String.valueOf(map.get("google_adid"));
                    KuLog.i("adid " + adid);
                    KuLocalSaveManager.getInstance().setStrategyNo(adid);
                    KuLocalSaveManager.getInstance().setGoogleADID(adid);
                    AnalyticsManager.setProperty(activity, "gpadid", adid);
                } else {
                    KuLog.e("获取谷歌ADID失败");
                    // Without an ad id, the device id becomes the strategy number, and the Google
                    // ADID and analytics property are left untouched.
                    KuLocalSaveManager.getInstance().setStrategyNo(DeviceUtils.getDeviceId(activity));
                }
                // The listener is read from KuLocalSaveManager at callback time, so it must be
                // registered before initSdk for init results to reach the game.
                HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
                LoginFlowManager.this.initSdkAndRequestConfig(activity, gameListener);
            }
        });
    }

    /**
     * Firebase analytics is initialised first in initSdk, before the ad id fetch starts.
     */
    private void initThirdParty(Activity activity) {
        FirebaseAnalyticsManager.getInstance().init(activity);
    }

    /**
     * Tells the game a Google purchase finished and tracks a purchase event. It does not check the
     * order with the server.
     */
    public void onPurchaseComplete(Activity activity) {
        HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            gameListener.onPaySuccess(KuPayType.PAY_GOOGLE);
        }
        EventTrackManager.getInstance().trackEvent(activity, "purchase", null);
        KuLog.w("注意！！！该回调仅供CP进行更新UI的处理，具体支付状态以后端的回调通知为准！！！");
    }

    public void loginWithGoogleToken(Activity activity, String token) {
        FacebookManager.getInstance().loginWithToken(activity, token);
    }
    public void loginWithGoogleCode(Activity activity, String token) {
        RewardedAdManager.getInstance().loadAd(activity, token);
    }
    public void bindGoogleAccount(Activity activity, String token) {
        RewardedAdManager.getInstance().showAd(activity, token);
    }
    /**
     * onLoginSuccess calls this with the ku_ad_event_login config value, so each call to
     * onLoginSuccess fires that event through AdEventManager.
     */
    public void loginWithLine(Activity activity, String token) {
       AdEventManager.getInstance().trackEvent(activity, token);
    }
    public void cancelGoogleLogin(Activity activity, String isCancel) {
        FacebookManager.getInstance().cancelLogin(activity);
    }

    /**
     * Password login shared by loginWithAccount and, through it, bindAccountAndLogin. On an SDK
     * login success it stores the id, account, the plain password given here and the token before
     * calling onLoginSuccess, whose saveAccountLocally reads that stored password back.
     */
    public void loginByType(Activity activity,  String account, String pwd, int loginUserType, Map<String,String> map) {

        KuRequestManager.getInstance().login(activity,account, pwd, loginUserType,map, new IKuRequestCallback() {
            // Inside the callback, map is the reply and shadows the request map parameter.
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    if (loginUserType ==  KuLoginType.LOGIN_KU_SDK) {
                        // The SDK path requires userId to be an Integer in the reply; a string id
                        // throws ClassCastException here.
                        int userId = (Integer) map.get("userId");
                        String loginToken = String.valueOf(map.get("loginToken"));
                        KuSdkUtils.saveSdkLogin(activity, String.valueOf(userId), account, pwd, loginToken);
                        String guestAccount = KuSdkUtils.getGuestAccountName(activity);
                        // If the account equals the saved guest name, the guest record gets the
                        // same credentials with isBind 1, so the guest and SDK records stay in
                        // step.
                        if (account.equals(guestAccount)) {
                            KuSdkUtils.saveGuestLogin(activity, String.valueOf(userId), account, pwd, loginToken, 1);
                        }
                    }
                    // The type passed on comes from the reply's loginUserType, for example "2"
                    // becomes 2, not from the loginUserType argument.
                    int userType = Integer.parseInt(String.valueOf(map.get("loginUserType")));
                    LoginFlowManager.this.onLoginSuccess(activity, userType, map);
                } else {
                    // On failure, the login action is reported with p1 "2" and the server message
                    // is shown.
                    LoginFlowManager.this.reportLoginFailure(activity);
                    KuSdkUtils.showToast(activity, msg);
                }
            }
        });
    }

    /**
     * Accepts a payment only if more than 500 ms have passed since the last accepted one. With
     * lastPayTime at 1000, a call at 1400 (gap 400) is refused with a toast and
     * onPayFailedCallback, while a call at 1501 (gap 501) proceeds.
     */
    public void payWithFrequencyCheck(Activity activity, HgPayInfo payInfo, HgRoleInfo roleInfo){
        long curTime = System.currentTimeMillis();
        if (curTime - lastPayTime > 500 ) {
            // Only accepted calls move lastPayTime, so rapid refused taps do not extend the wait.
            lastPayTime = System.currentTimeMillis();

            EventTrackManager.getInstance().trackEvent(activity, "client_iap", null);
            // The client_iap event is tracked before the order request, even when createOrder then
            // stops because no login exists.
            createOrder(activity, payInfo, roleInfo);
        } else {
            String errStr = KuSdkUtils.getStringResource(activity, "ku_game_pay_frequent_time_tip");
            KuSdkUtils.showToast(activity, errStr);
            onPayFailedCallback(activity, KuStateCode.KU_API_PAY_FAILED, errStr);
        }
    }

    /**
     * Start-up entry. It initialises Firebase, then starts the ad id fetch that later sends the
     * init request, then sets up Facebook and Google sign-in.
     */
    public void initSdk(Activity activity) {
        initThirdParty(activity);
        fetchGoogleAdId(activity);

        getInstance().facebookLogin(activity);

    }
    /**
     * Sets up Facebook, then Google sign-in. An exception is only logged, and if
     * FacebookManager.init throws, GoogleLoginManager.initialize is skipped.
     */
    public void facebookLogin(Activity activity) {
        try{
            Log.d("googlelogin", "11111");
            FacebookManager.getInstance().init(activity);
           GoogleLoginManager.getInstance().initialize(activity);
        } catch (Exception ex) {
            Log.d("googlelogin", ex.toString());
            KuLog.e(ex.getMessage(), ex);
        }
    }

    /**
     * Plain password login with no extra request parameters.
     */
    public void loginWithAccount(Activity activity, String account, String pwd, int loginType) {
        loginByType(activity, account, pwd, loginType,null);
    }
    /**
     * Guest password login. Unlike loginByType it stores no credentials before onLoginSuccess, and
     * a failure is reported without a toast.
     */
    public void loginWithGuestAccount(Activity activity, String account, String pwd, int loginType) {
        KuRequestManager.getInstance().login(activity, account, pwd, loginType,null, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    int userType = Integer.parseInt(String.valueOf(map.get("loginUserType")));
                    LoginFlowManager.this.onLoginSuccess(activity, userType, map);
                } else {
                    LoginFlowManager.this.reportLoginFailure(activity);
                }
            }
        });
    }
    /**
     * Token login. The request is always sent as LOGIN_KU_TOKEN, while loginUserType travels in
     * LoginCallback to choose which stored record to refresh and how code 10008 is retried.
     */
    public void autoLoginByToken(Activity activity, String loginToken, int loginUserType, boolean finishOnError) {
        KuRequestManager.getInstance().tokenLogin(activity,loginToken, KuLoginType.LOGIN_KU_TOKEN,new LoginCallback(this, loginUserType, activity, finishOnError));
    }

    /**
     * Sends the new password encoded by CryptoUtil over its bytes in the platform default charset.
     * On success the plain text is saved locally and the encoded form replaces the in-memory login
     * password.
     */
    public void changePassword(Activity activity, String userId, String userName, String newPwd) {
        KuRequestManager.getInstance().changePassword(activity, userName, CryptoUtil.encode(newPwd.getBytes()), new IKuRequestCallback() {

            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    // The SDK record keeps the plain new password but gets an empty token. The
                    // guest record, when it is the same account, keeps the current login token.
                    KuSdkUtils.saveSdkLogin(activity, userId, userName, newPwd, "");
                    String guestUserName = KuSdkUtils.getGuestAccountName(activity);
                    if (userName.equals(guestUserName)) {
                        String loginToken = KuLocalSaveManager.getInstance().getHgApiLoginInfo().getLoginToken();
                        KuSdkUtils.saveGuestLogin(activity, userId, userName, newPwd, loginToken, 1);
                    }
                    KuLocalSaveManager.getInstance().getHgApiLoginInfo().setPwd(CryptoUtil.encode(newPwd.getBytes()));
                    KuSdkUtils.showToast(activity, msg);
                    // SdkStateCleaner.clean runs only after a successful change.
                    SdkStateCleaner.clean();
                } else {
                    KuSdkUtils.showToast(activity, msg);
                }
            }
        });
    }
    /**
     * Chooses how an SDK-account login starts. With a stored name and password and auto-login on,
     * it logs in by the stored token; with auto-login off, it opens HgLoginKuActivity; with no
     * stored credentials, it opens the same page.
     */
    public void goToLogin(Activity activity, boolean isFinish) {
        String accountName = KuSdkUtils.getSdkUserName(activity);
        String accountPwd = KuSdkUtils.getSdkAccountPassword(activity);
        String loginToken = KuSdkUtils.getStoredLoginToken(activity);

        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPwd)) {

            if (KuSdkUtils.isAutoLogin(activity)) {
                Log.d("shuo11", "1");
                // The stored token is used without an emptiness check, and finishOnError false
                // leaves the caller open if the token login fails.
                autoLoginByToken(activity, loginToken, KuLoginType.LOGIN_KU_SDK, false);
            } else {
                Log.d("shuo11", "2");
                Intent intent = new Intent();
                intent.setClass(activity, HgLoginKuActivity.class);

                activity.startActivity(intent);
                // Only this branch honours isFinish; the no-credentials branch below never
                // finishes the caller.
                if (isFinish) {
                    activity.finish();
                }
            }
        } else {
            Log.d("shuo11", "3");
            Intent intent = new Intent(activity, HgLoginKuActivity.class);
            activity.startActivity(intent);
        }
    }
    /**
     * Builds a non-cancelable exit prompt. The positive button only closes the dialog, while the
     * neutral button clears SDK state and reports onExitSuccess; the process is not ended here.
     */
    public void showExitDialog(final Activity activity) {
        String title = KuSdkUtils.getStringResource(activity, "ku_game_exit_title_txt");
        String msg = KuSdkUtils.getStringResource(activity, "ku_game_exit_msg_txt");
        String positiveText = KuSdkUtils.getStringResource(activity, "ku_game_exit_btn1_txt");
        String negativeText = KuSdkUtils.getStringResource(activity, "ku_game_exit_btn2_txt");
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton(negativeText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                SdkStateCleaner.clean();
                HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
                if (gameListener != null) {
                    gameListener.onExitSuccess();
                }
            }
        });
        builder.show();
    }
    /**
     * Registers a fresh guest. An empty name and password are sent with type "0", and the reply
     * supplies the username and password that are saved as the guest record with isBind 2 before
     * onLoginSuccess.
     */
    public void guestRegister(Activity activity) {
        KuRequestManager.getInstance().register(activity, "", "", "0", new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                if (code == 0) {
                    String userName = String.valueOf(map.get("username"));
                    String userPassword = String.valueOf(map.get("password"));
                    String userId = String.valueOf(map.get("userId"));
                    String loginToken = String.valueOf(map.get("loginToken"));
                    int userType = Integer.parseInt(String.valueOf(map.get("loginUserType")));
                    Log.d("游客注册", userId);
                    KuSdkUtils.saveGuestLogin(activity,userId, userName, userPassword, loginToken, 2);
                    LoginFlowManager.this.onLoginSuccess(activity, userType, map);
                } else {
                    String registerFailMsg = KuSdkUtils.getStringResource(activity, "ku_game_guest_register_success_tip") + "\r\n" + msg;
                    KuSdkUtils.showToast(activity, registerFailMsg);
                }
            }
        });
    }
    /**
     * Sends the account, the encoded new password and the email to resetPassword. On success it
     * returns to HgLoginKuActivity and closes the current page; on failure it only shows the
     * server message.
     */
    public void guestRegisterWithPassword(Activity activity, String accountName, String pwd, String email) {
        KuRequestManager.getInstance().resetPassword(activity, accountName, CryptoUtil.encode(pwd.getBytes()), email, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {
                if (code == 0) {
                    KuSdkUtils.showToast(activity, msg);
                    Intent intent = new Intent(activity, HgLoginKuActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    KuSdkUtils.showToast(activity, msg);
                }
            }
        });
    }
    /**
     * Registers a named account. On success the SDK record is saved with the plain password before
     * onLoginSuccess, so saveAccountLocally can read it; then registration success is reported and
     * the activity finished.
     */
    public void registerAccount(Activity activity, String userName, String pwd, String email, String userData) {
        KuRequestManager.getInstance().registerAccount(activity, userName, CryptoUtil.encode(pwd.getBytes()), email, userData, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {
                if (code == 0) {
                    KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_register_succ_tip"));
                    // Here userId must be a String in the reply. The cast throws
                    // ClassCastException for a numeric id, unlike loginByType, which expects an
                    // Integer.
                    String userId = (String) redata.get("userId");
                    String loginToken = String.valueOf(redata.get("loginToken"));
                    int userType = Integer.parseInt(String.valueOf(redata.get("loginUserType")));
                    KuSdkUtils.saveSdkLogin(activity, userId, userName, pwd, loginToken);
                    LoginFlowManager.this.onLoginSuccess(activity, userType, redata);
                    LoginFlowManager.getInstance().reportActionEvent(activity, KuReportType.KU_ACTION_REGI_SUCC, "1", "");
                    activity.finish();
                } else {
                    KuSdkUtils.showToast(activity, msg);
                }
            }
        });
    }
    /**
     * Same success handling as registerAccount, but through the register request, which carries
     * accountBindType instead of an email and extra data.
     */
    public void registerWithPassword(Activity activity, String userName, String pwd, String accountBindType) {
        KuRequestManager.getInstance().register(activity, userName, CryptoUtil.encode(pwd.getBytes()), accountBindType, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {

                if (code == 0) {
                    KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_register_succ_tip"));
                    String userId = (String) redata.get("userId");
                    String loginToken = String.valueOf(redata.get("loginToken"));
                    int userType = Integer.parseInt(String.valueOf(redata.get("loginUserType")));
                    KuSdkUtils.saveSdkLogin(activity, userId, userName, pwd, loginToken);
                    LoginFlowManager.this.onLoginSuccess(activity, userType, redata);
                    LoginFlowManager.getInstance().reportActionEvent(activity, KuReportType.KU_ACTION_REGI_SUCC, "1", "");
                    activity.finish();
                } else {
                    KuSdkUtils.showToast(activity, msg);
                }
            }
        });
    }
    /**
     * Routes to sendExtMethodSuccess or sendExtMethodFailed. errMsg is forwarded in both cases,
     * and nothing happens without a listener.
     */
    public void dispatchExtResult(String action, boolean isSuccess, String errMsg) {
        if (isSuccess)
            sendExtMethodSuccess(action, errMsg);
        else {
            sendExtMethodFailed(action, errMsg);
        }
    }
    /**
     * Reports the splash action only on first install; otherwise the listener succeeds at once
     * without a request.
     */
    public void checkFirstInstallReport(Activity activity, final ReportListener reportListener) {
        boolean isFirstInstall =KuLocalSaveManager.getInstance().isFirstInstall();
        long diffTime = System.currentTimeMillis() - KuLocalSaveManager.getInstance().getLastReportTime();
        if (!isFirstInstall) {
            reportListener.onSuccess();
        } else {
            // Whole seconds since the last report, truncated; for example, a gap of 12999 ms sends
            // "12".
            long costTime = diffTime / 1000L;
            KuRequestManager.getInstance().reportAction(activity, KuReportType.KU_ACTION_SHOW_SPLASH, costTime + "", "1", "", new IKuRequestCallback() {
                public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                    if (code == 0) {
                        KuLog.d("上报成功:actionType--" + KuReportType.KU_ACTION_SHOW_SPLASH);
                        reportListener.onSuccess();
                    } else {
                        KuLog.d("上报失败:actionType--" + KuReportType.KU_ACTION_SHOW_SPLASH);
                        reportListener.onFailed();
                    }
                    // The last report time is stamped after either outcome, so a failed report
                    // still restarts the interval.
                    KuLocalSaveManager.getInstance().setLastReportTime(System.currentTimeMillis());
                }
            });
        }
    }
    /**
     * If any stored bind flag equals "1", the game is told bindAccount succeeded without a
     * request; otherwise the bind page opens. The three getters must not return null, and a
     * listener must be registered for the first branch.
     */
    public void checkBindStatus(Activity activity, String type) {


        String sdkBindSdkAccount = KuSdkUtils.getSdkAccountBindSdkAccount(activity);
        String googleBindSdkAccount = KuSdkUtils.getGoogleBindGoogle(activity);
        String facebookBindSdkAccount = KuSdkUtils.getFacebookBindFacebook(activity);


        if (sdkBindSdkAccount.equals("1") || googleBindSdkAccount.equals("1") || facebookBindSdkAccount.equals("1")) {
            KuLocalSaveManager.getInstance().getGameSDKListener().onCallExtMethodResult("bindAccount",true,"success" );
        } else {
            Intent intent = new Intent(activity, HgAccountBind2Activity.class);
            activity.startActivity(intent);
        }
    }

    /**
     * Binds a third-party account with the CryptoUtil-encoded password and reports the result to
     * the game as bindAccount.
     */
    public void bindAccountAndNotify(final Activity activity,final String email, String account, String psw, final String bindType, String loginToken, String packageName, boolean isPreBindAccount) {
        Log.d("test888", loginToken);
        IKuRequestCallback requestCallback = new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {
                if (code == 0) {
                    KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_account_bind_success_tip"));
                    String userId = (String) redata.get("userId");
                    String loginTag = String.valueOf(redata.get("username"));
                    String loginAccessToken = (String) redata.get("loginToken");
                    String password = (String) redata.get("password");
                    int loginUserType = Integer.parseInt(String.valueOf(redata.get("loginUserType")));
                    int isBind = (Integer) redata.get("isBind");
                    // The in-memory login info takes the reply's username, and its "p" field as
                    // the password; a missing "p" becomes the text "null".
                    KuLocalSaveManager.getInstance().getHgApiLoginInfo().setUsername(String.valueOf(redata.get("username")));
                    KuLocalSaveManager.getInstance().getHgApiLoginInfo().setPwd(String.valueOf(redata.get("p")));
                    // Pre-bind turns the current account into an SDK account. It saves both the
                    // SDK and guest records with the reply's password, marks the SDK bind flag,
                    // sets the last login type to SDK and turns auto-login on.
                    if (isPreBindAccount) {
                        LoginFlowManager.this.saveAccountLocally(activity, loginUserType, redata);

                        KuSdkUtils.saveSdkLogin(activity, userId, loginTag, password, loginAccessToken);
                        KuSdkUtils.saveGuestLogin(activity, userId, loginTag, password, loginAccessToken, 2);
                        KuSdkUtils.setSdkAccountBindSdkAccount(activity, "1");
                        KuSdkUtils.setLastLoginType(activity, KuLoginType.LOGIN_KU_SDK);
                        KuSdkUtils.setAutoLogin(activity,true);
                    } else {
                        LoginFlowManager.this.saveAccountLocally(activity, loginUserType, redata);
                        // Otherwise only the record matching the reply's platform type is
                        // refreshed, using the account resolved from the local table.
                        String accountName = LoginFlowManager.this.resolveAccountNumber(activity, userId, loginUserType);
                        if (loginUserType == KuLoginType.LOGIN_KU_GOOGLE) {
                            KuSdkUtils.saveGoogleLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                        } else if (loginUserType == KuLoginType.LOGIN_KU_FACEBOOK) {
                            KuSdkUtils.saveFacebookLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                        } else if (loginUserType == KuLoginType.LOGIN_KU_LINE) {
                            KuSdkUtils.saveLineLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                        } else if (loginUserType == KuLoginType.LOGIN_KU_FACEBOOK) {
                            KuSdkUtils.saveFacebookLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                        }
                    }
                    // Success shows two toasts: the bind-success text above, then the server
                    // message.
                    Toast.makeText(activity,msg,Toast.LENGTH_LONG).show();
                    KuLocalSaveManager.getInstance().getGameSDKListener().onCallExtMethodResult("bindAccount",true,"success" );
                } else {
                    KuSdkUtils.showToast(activity, msg);
                    KuLocalSaveManager.getInstance().getGameSDKListener().onCallExtMethodResult("bindAccount",false,"failed" );
                }
            }
        };

        // Unlike the two map-based variants below, this one encodes the password before sending.
        KuRequestManager.getInstance().bindThirdAccount(activity, account, loginToken, CryptoUtil.encode(psw.getBytes()), bindType, email, packageName, requestCallback);
    }
    /**
     * Map-based bind whose result goes to the supplied BindResultListener. onBindSuccess fires
     * only on the non-pre-bind success path, and a failure only shows a toast.
     */
    public void bindAccountWithListener( Activity activity, final String email, String account, String psw, String loginToken, String packageName, Map<String, String> map, boolean isPreBindAccount, final BindResultListener listener) {
        Log.d("test888", loginToken);
        IKuRequestCallback requestCallback = new IKuRequestCallback() {

            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {
                if (code == 0) {
                    KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_account_bind_success_tip"));
                    String userId = (String) redata.get("userId");
                    String loginTag = String.valueOf(redata.get("username"));
                    String loginAccessToken = (String) redata.get("loginToken");
                    int loginUserType = Integer.parseInt(String.valueOf(redata.get("loginUserType")));
                    int isBind = (Integer) redata.get("isBind");
                    // Pre-bind saves the account and switches the last login type to SDK, without
                    // the credential writes and auto-login change done by bindAccountAndNotify.
                    if (isPreBindAccount) {
                        LoginFlowManager.this.saveAccountLocally(activity, loginUserType, redata);
                        KuSdkUtils.setSdkAccountBindSdkAccount(activity, "1");
                        KuSdkUtils.setLastLoginType(activity, KuLoginType.LOGIN_KU_SDK);
                    } else {
                        LoginFlowManager.this.saveAccountLocally(activity, loginUserType, redata);
                        String accountName = LoginFlowManager.this.resolveAccountNumber(activity, userId, loginUserType);
                        if (loginUserType == KuLoginType.LOGIN_KU_GOOGLE) {
                            KuSdkUtils.saveGoogleLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                            KuSdkUtils.setGoogleBindGoogle(activity, "1");
                        } else if (loginUserType == KuLoginType.LOGIN_KU_FACEBOOK) {
                            KuSdkUtils.saveFacebookLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                            KuSdkUtils.setFacebookBindFacebook(activity, "1");
                        } else if (loginUserType == KuLoginType.LOGIN_KU_LINE) {
                            KuSdkUtils.saveLineLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                        }
                        listener.onBindSuccess(Boolean.TRUE);
                    }
                    // The reply's google, facebook and account flags are stored after either
                    // branch.
                    String isGoogleBind = String.valueOf(redata.get("google"));
                    String isFacebookBind = String.valueOf(redata.get("facebook"));
                    String accountBind = String.valueOf(redata.get("account"));
                    KuSdkUtils.saveBindAccounts(activity,isGoogleBind,accountBind,isFacebookBind);
                } else {
                    KuSdkUtils.showToast(activity, msg);

                }
            }
        };

        // The password is passed on as given, not encoded here.
        KuRequestManager.getInstance().bindThirdAccountWithMap(activity, account, loginToken, psw, email, packageName, map, requestCallback);
    }
    /**
     * Same as bindAccountWithListener, plus a bindAccount result sent to the game listener on both
     * success and failure, so a listener must be registered.
     */
    public void bindAccountWithListenerAndMap( Activity activity, final String email, String account, String psw, String loginToken, String packageName, Map<String, String> map, boolean isPreBindAccount, final BindResultListener listener) {
        Log.d("test888", loginToken);
        IKuRequestCallback requestCallback = new IKuRequestCallback() {

            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {
                if (code == 0) {
                    KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_account_bind_success_tip"));
                    String userId = (String) redata.get("userId");
                    String loginTag = String.valueOf(redata.get("username"));
                    String loginAccessToken = (String) redata.get("loginToken");
                    int loginUserType = Integer.parseInt(String.valueOf(redata.get("loginUserType")));
                    int isBind = (Integer) redata.get("isBind");
                    if (isPreBindAccount) {
                        LoginFlowManager.this.saveAccountLocally(activity, loginUserType, redata);
                        KuSdkUtils.setSdkAccountBindSdkAccount(activity, "1");
                        KuSdkUtils.setLastLoginType(activity, KuLoginType.LOGIN_KU_SDK);
                    } else {
                        LoginFlowManager.this.saveAccountLocally(activity, loginUserType, redata);
                        String accountName = LoginFlowManager.this.resolveAccountNumber(activity, userId, loginUserType);
                        if (loginUserType == KuLoginType.LOGIN_KU_GOOGLE) {
                            KuSdkUtils.saveGoogleLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                            KuSdkUtils.setGoogleBindGoogle(activity, "1");
                        } else if (loginUserType == KuLoginType.LOGIN_KU_FACEBOOK) {
                            KuSdkUtils.saveFacebookLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                            KuSdkUtils.setFacebookBindFacebook(activity, "1");
                        } else if (loginUserType == KuLoginType.LOGIN_KU_LINE) {
                            KuSdkUtils.saveLineLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                        }
                        listener.onBindSuccess(Boolean.TRUE);
                    }
                    String isGoogleBind = String.valueOf(redata.get("google"));
                    String isFacebookBind = String.valueOf(redata.get("facebook"));
                    String accountBind = String.valueOf(redata.get("account"));
                    KuSdkUtils.saveBindAccounts(activity,isGoogleBind,accountBind,isFacebookBind);
                    KuLocalSaveManager.getInstance().getGameSDKListener().onCallExtMethodResult("bindAccount",true,"success" );
                } else {
                    KuSdkUtils.showToast(activity, msg);
                    KuLocalSaveManager.getInstance().getGameSDKListener().onCallExtMethodResult("bindAccount",false,"failed" );
                }
            }
        };

        KuRequestManager.getInstance().bindThirdAccountWithMap(activity, account, loginToken, psw, email, packageName, map, requestCallback);
    }
    /**
     * Binds an account with the encoded password and stores the result. It then calls
     * loginWithAccount as an SDK login with the reply's username and the plain password given
     * here; that login's own success saves the SDK record and calls onLoginSuccess, so the user
     * sees the bind toast and then the login toast.
     */
    public void bindAccountAndLogin(Activity activity, String userName, String pwd, String account, String loginToken, boolean isPreBindAccount) {
        KuRequestManager.getInstance().bindAccount(activity, account, CryptoUtil.encode(pwd.getBytes()), userName, loginToken, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> redata) {
                if (code == 0) {
                    KuSdkUtils.showToast(activity, KuSdkUtils.getStringResource(activity, "ku_game_account_bind_success_tip"));
                    String userId = (String) redata.get("userId");
                    String loginTag = String.valueOf(redata.get("username"));
                    String loginAccessToken = (String) redata.get("loginToken");
                    int loginUserType = Integer.parseInt(String.valueOf(redata.get("loginUserType")));
                    int isBind = (Integer) redata.get("isBind");
                    // With pre-bind, only the account table row is written; otherwise the record
                    // for the reply's platform type is refreshed too.
                    if (isPreBindAccount) {
                        LoginFlowManager.this.saveAccountLocally(activity, loginUserType, redata);
                    } else {
                        LoginFlowManager.this.saveAccountLocally(activity, loginUserType, redata);
                        String accountName = LoginFlowManager.this.resolveAccountNumber(activity, userId, loginUserType);
                        if (loginUserType == KuLoginType.LOGIN_KU_GOOGLE) {
                            KuSdkUtils.saveGoogleLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                        } else if (loginUserType == KuLoginType.LOGIN_KU_FACEBOOK) {
                            KuSdkUtils.saveFacebookLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                        } else if (loginUserType == KuLoginType.LOGIN_KU_LINE) {
                            KuSdkUtils.saveLineLogin(activity, userId, accountName, loginTag, loginAccessToken, isBind);
                        }
                    }
                    // log in with the freshly bound account
                    LoginFlowManager.this.loginWithAccount(activity, loginTag, pwd, KuLoginType.LOGIN_KU_SDK);
                } else {
                    KuSdkUtils.showToast(activity, msg);
                }
            }
        });
    }
    /**
     * Hands the listener to FacebookManager.requestBind; the result arrives through that listener.
     */
    public void setLoginListener(Activity activity, BindResultListener listener) {
        FacebookManager.getInstance().requestBind(activity, listener);
        Log.d("test123123","1");
    }
    /**
     * Hands the listener to FacebookManager.bindAccount; the result arrives through that listener.
     */
    public void setBindListener(Activity activity, BindResultListener listener) {
        FacebookManager.getInstance().bindAccount(activity, listener);
        Log.d("test123123","1");
    }


    /**
     * Unlike sendExtMethodSuccess, this has no null check, so without a registered listener it
     * throws NullPointerException.
     */
    public void sendExtMethodResult(String action, boolean isSuccess, String errMsg) {
        HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        gameListener.onCallExtMethodResult(action, isSuccess, errMsg);
    }
    /**
     * Overload that also passes a data string to the listener; a listener must be registered here
     * too.
     */
    public void sendExtMethodResultWithData(String action, boolean isSuccess, String errMsg, String data) {
        HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        Log.d("googleadtest","callback");
        gameListener.onCallExtMethodResult(action, isSuccess, errMsg,data);
    }
    /**
     * Success report that does nothing when no listener is registered; the message argument
     * becomes the result text.
     */
    public void sendExtMethodSuccess(String action, String errMsg) {
        HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            gameListener.onCallExtMethodResult(action, true, errMsg);
        }
    }

    public void sendExtMethodFailed(String action, String errMsg) {
        HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            gameListener.onCallExtMethodResult(action, false, errMsg);
        }
    }
    /**
     * Pass-through to KuRequestManager.request; the caller's callback receives the raw reply.
     */
    public void sendRequest(Activity activity, IKuRequestCallback callback) {
        KuRequestManager.getInstance().request(activity, callback);
    }
    /**
     * Reports an action with the accumulated costTime from SpUtils, default 0; the stored value
     * must be an Integer.
     */
    public void reportActionEvent(final Activity activity, final int actionType, String p1, String p2) {
        int costTime = (Integer) SpUtils.get(activity, "costTime", 0);
        KuLog.d("报送点位 actionType:" + actionType + ",costTime:" + costTime);
        KuRequestManager.getInstance().reportAction(activity, actionType, costTime + "", p1, p2, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                // On success the cost counter resets: a stored 42 is sent as "42" and then set to
                // 0. A failed report keeps 42 for the next call.
                if (code == 0) {
                    SpUtils.put(activity, "lastReportActionType", actionType);
                    SpUtils.put(activity, "costTime", 0);
                    // Action types at or above KU_ACTION_NOVICE_GUIDE_FINISH stop the ActionTimer,
                    // but only after a successful report.
                    if (actionType >= KuReportType.KU_ACTION_NOVICE_GUIDE_FINISH) {
                        ActionTimer.getInstance().stop();
                    }
                    KuLog.d("上报成功:actionType--" + actionType);
                } else {
                    KuLog.d("上报失败:actionType--" + actionType);
                }
            }
        });
    }

    /**
     * A failure is reported under the same KU_ACTION_LOGIN_SUCC type as success, told apart by p1
     * "2" instead of "1".
     */
    final void reportLoginFailure(Activity activity) {
        getInstance().reportActionEvent(activity, KuReportType.KU_ACTION_LOGIN_SUCC, "2", "");
    }
    /**
     * Sends the same report as reportLoginFailure, then passes both codes and the message to the
     * game's onLoginFailed.
     */
    public void onLoginFailedCallback(Activity activity, int code, int mta_code, String msg) {
        logInfo("onLoginFailed");
        getInstance().reportActionEvent(activity, KuReportType.KU_ACTION_LOGIN_SUCC, "2", "");
        HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            gameListener.onLoginFailed(code, mta_code, msg);
        }
    }

    /**
     * Shared end of the login and registration success paths. It writes the account table, fires
     * the login ad event, turns auto-login on, stores bind flags, publishes a new HgApiLoginInfo,
     * records the last login type, reports the login, queries pending Google purchases and finally
     * notifies the game.
     */
    public void onLoginSuccess(Activity activity, int userType, Map<String, Object> loginParams ) {
        logInfo("loginSuccess");
        String loginSuccMsg = KuSdkUtils.getStringResource(activity, "ku_game_login_success_tip");
        KuSdkUtils.showToast(activity, loginSuccMsg);
        // For guest and SDK types, saveAccountLocally reads the stored password, so callers save
        // credentials before calling this.
        saveAccountLocally(activity, userType, loginParams);

        getInstance().loginWithLine(activity, KuConfigManager.getInstance().getConfigParam("ku_ad_event_login"));
        // With auto-login on, the next goToLogin or platform resume takes the token path instead
        // of showing the login page.
        KuSdkUtils.setAutoLogin(activity,true);
        String isGoogleBind = String.valueOf(loginParams.get("google"));
        String isFacebookBind = String.valueOf(loginParams.get("facebook"));

        String accountBind = String.valueOf(loginParams.get("account"));


        KuSdkUtils.saveBindAccounts(activity,isGoogleBind,accountBind,isFacebookBind);
        KuLocalSaveManager.getInstance().setLogoutState(false);


        // Missing reply keys become the literal text "null" through String.valueOf. The password
        // comes from "p" and the access token from "loginAccessToken".
        HgApiLoginInfo apiLoginInfo = new HgApiLoginInfo();
        apiLoginInfo.setUserId(String.valueOf(loginParams.get("userId")));
        apiLoginInfo.setUsername(String.valueOf(loginParams.get("username")));
        apiLoginInfo.setPwd(String.valueOf(loginParams.get("p")));
        apiLoginInfo.setLoginUserType(String.valueOf(userType));
        apiLoginInfo.setLoginAccessToken(String.valueOf(loginParams.get("loginAccessToken")));
        apiLoginInfo.setLoginToken(String.valueOf(loginParams.get("loginToken")));

        // Replaces the shared login info that createOrder, submitGoogleOrder and changePassword
        // read later.
        KuLocalSaveManager.getInstance().setHgApiLoginInfo(apiLoginInfo);

        Log.d("newuitesttt", apiLoginInfo.toString());


        // The type is parsed back from the text just stored, for example "3" gives 3, and saved as
        // the last login type.
        KuSdkUtils.setLastLoginType(activity, Integer.parseInt(apiLoginInfo.getLoginUserType()));

        // HgUserInfo is what the game receives; it is also logged below.
        HgUserInfo userInfo = new HgUserInfo();
        userInfo.setAccessToken(apiLoginInfo.getLoginAccessToken());
        userInfo.setAccountID(apiLoginInfo.getUserId());
        userInfo.setAccountName(apiLoginInfo.getUsername());
        userInfo.setLoginType(apiLoginInfo.getLoginUserType());

        EventTrackManager.getInstance().onLogin(activity);
        getInstance().reportActionEvent( activity,KuReportType.KU_ACTION_LOGIN_SUCC,"1","");


        // Pending purchases are queried with the game activity saved in KuLocalSaveManager, not
        // the login page, and without a callback.
        Activity gameActivity = KuLocalSaveManager.getInstance().getGameActivity();
        GoogleBillingManager.getInstance().queryPurchases(gameActivity, null);


        KuLog.i(userInfo.toString());
        // SDK state is cleared before the game is told, so the listener runs after the clean-up.
        SdkStateCleaner.clean();



        HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();


        if (gameListener != null) {
            gameListener.onLoginSuccess(Integer.parseInt(apiLoginInfo.getLoginUserType()), userInfo);
        }
    }




    /**
     * Facebook resume. If the user id, name, token or platform account is missing, a fresh
     * Facebook login starts. Otherwise the token login runs when auto-login is on, or
     * HgLoginKuActivity opens with the stored account under accountInfo.
     */
    public void facebookAutoLogin(Activity activity) {
        String lastLoginUserId = KuSdkUtils.getUserId(activity);
        String userName = KuSdkUtils.getFacebookUserName(activity);
        String loginToken = KuSdkUtils.getFacebookLoginToken(activity);
        String loginAccount = KuSdkUtils.getFacebookAccountId(activity);
        if (TextUtils.isEmpty(lastLoginUserId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(loginToken) || TextUtils.isEmpty(loginAccount)) {
            FacebookManager.getInstance().login(activity);
            return;
        }
        int isBind = KuSdkUtils.getFacebookBind(activity);
        HgLocalAccountInfo localAccountInfo = new HgLocalAccountInfo();
        localAccountInfo.setUserId(lastLoginUserId);
        localAccountInfo.setAccountName(userName);
        localAccountInfo.setLoginToken(loginToken);
        localAccountInfo.setLoginType(KuLoginType.LOGIN_KU_FACEBOOK);
        localAccountInfo.setIsBind(isBind);
        localAccountInfo.setAccount(loginAccount);

        if (KuSdkUtils.isAutoLogin(activity)) {
            autoLoginByToken(activity, loginToken, KuLoginType.LOGIN_KU_FACEBOOK, false);
        } else {
            startLoginActivity(activity, HgLoginKuActivity.class, localAccountInfo);
        }
    }
    /**
     * Same pattern for Google, except the token comes from the SDK token store and a missing piece
     * starts Google sign-in.
     */
    public void googleAutoLogin(Activity activity) {
        String lastLoginUserId = KuSdkUtils.getCurrentUserId(activity);
        String userName = KuSdkUtils.getGoogleUserName(activity);
        String loginToken = KuSdkUtils.getSdkLoginToken(activity);
        String loginAccount = KuSdkUtils.getGoogleAccountId(activity);
        if (TextUtils.isEmpty(lastLoginUserId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(loginToken) || TextUtils.isEmpty(loginAccount)) {
            GoogleLoginManager.getInstance().startSignIn(activity);
        } else {


            int isBind = KuSdkUtils.getGoogleBind(activity);
            HgLocalAccountInfo localAccountInfo = new HgLocalAccountInfo();
            localAccountInfo.setUserId(lastLoginUserId);
            localAccountInfo.setAccountName(userName);
            localAccountInfo.setLoginToken(loginToken);
            localAccountInfo.setLoginType(KuLoginType.LOGIN_KU_GOOGLE);
            localAccountInfo.setIsBind(isBind);
            localAccountInfo.setAccount(loginAccount);

            if (KuSdkUtils.isAutoLogin(activity)) {
                autoLoginByToken(activity, loginToken, KuLoginType.LOGIN_KU_GOOGLE, false);
            } else {
                startLoginActivity(activity, HgLoginKuActivity.class, localAccountInfo);
            }
        }
    }
    /**
     * Same pattern for LINE, with the user id taken from the SDK user-id store and
     * LineManager.login called when anything is missing.
     */
    public void lineAutoLogin(Activity activity) {
        String lastLoginUserId = KuSdkUtils.getSdkUserId(activity);
        String userName = KuSdkUtils.getLineUserName(activity);
        String loginToken = KuSdkUtils.getLineLoginToken(activity);
        String loginAccount = KuSdkUtils.getLineAccountId(activity);
        if (TextUtils.isEmpty(lastLoginUserId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(loginToken) || TextUtils.isEmpty(loginAccount)) {
            LineManager.getInstance().login(activity);
            return;
        } else {
            int isBind = KuSdkUtils.getLineBind(activity);
            HgLocalAccountInfo localAccountInfo = new HgLocalAccountInfo();
            localAccountInfo.setUserId(lastLoginUserId);
            localAccountInfo.setAccountName(userName);
            localAccountInfo.setLoginToken(loginToken);
            localAccountInfo.setLoginType(KuLoginType.LOGIN_KU_LINE);
            localAccountInfo.setIsBind(isBind);
            localAccountInfo.setAccount(loginAccount);

            if (KuSdkUtils.isAutoLogin(activity)) {
                autoLoginByToken(activity, loginToken, KuLoginType.LOGIN_KU_LINE, false);
            } else {
                startLoginActivity(activity, HgLoginKuActivity.class, localAccountInfo);
            }

        }
    }
    /**
     * Guest check by password. With no stored guest name or password it registers a new guest;
     * otherwise it logs in with those credentials, not the token.
     */
    public void guestAutoLoginCheck(Activity activity) {
        String lastName = KuSdkUtils.getGuestAccountName(activity);
        String lastPassword = KuSdkUtils.getGuestAccountPassword(activity);
        Log.d("test111", lastName + "123");
        if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(lastPassword)) {
            getInstance().guestRegister(activity);

        } else {
            loginWithGuestAccount(activity, lastName, lastPassword, KuLoginType.LOGIN_KU_GUEST);
        }
    }
    /**
     * Guest resume by token. A missing name, password or token registers a new guest; otherwise it
     * runs a token login when auto-login is on, or opens the login page with the stored guest
     * account.
     */
    public void guestAutoLogin(Activity activity) {
        String lastLoginUserId = KuSdkUtils.getStoredUserId(activity);
        String userName = KuSdkUtils.getGuestAccountName(activity);
        String pwd = KuSdkUtils.getGuestAccountPassword(activity);
        String loginToken = KuSdkUtils.getSdkGuestLoginToken(activity);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(loginToken)) {
            getInstance().guestRegister(activity);
        } else {
            int isBind = KuSdkUtils.getGuestBind(activity);
            HgLocalAccountInfo localAccountInfo = new HgLocalAccountInfo();
            localAccountInfo.setUserId(lastLoginUserId);
            localAccountInfo.setAccountName(userName);
            localAccountInfo.setPassword(pwd);
            localAccountInfo.setLoginToken(loginToken);
            localAccountInfo.setLoginType(KuLoginType.LOGIN_KU_GUEST);
            localAccountInfo.setIsBind(isBind);

            if (KuSdkUtils.isAutoLogin(activity)) {
                Log.d("newuuu1", "1");
                autoLoginByToken(activity, loginToken, KuLoginType.LOGIN_KU_GUEST, false);
            } else {
                startLoginActivity(activity, HgLoginKuActivity.class, localAccountInfo);
            }
        }
    }
    /**
     * Like guestAutoLogin, but both auto-login settings lead to a token login, so the login page
     * never opens from here.
     */
    public void guestAutoLoginWithRetry(Activity activity) {
        String lastLoginUserId = KuSdkUtils.getStoredUserId(activity);
        String userName = KuSdkUtils.getGuestAccountName(activity);
        String pwd = KuSdkUtils.getGuestAccountPassword(activity);
        String loginToken = KuSdkUtils.getSdkGuestLoginToken(activity);
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(loginToken)) {
            Log.d("newuuu1+1", userName);
            getInstance().guestRegister(activity);


        } else {
            int isBind = KuSdkUtils.getGuestBind(activity);
            HgLocalAccountInfo localAccountInfo = new HgLocalAccountInfo();
            localAccountInfo.setUserId(lastLoginUserId);
            localAccountInfo.setAccountName(userName);
            localAccountInfo.setPassword(pwd);
            localAccountInfo.setLoginToken(loginToken);
            localAccountInfo.setLoginType(KuLoginType.LOGIN_KU_GUEST);
            localAccountInfo.setIsBind(isBind);

            if (KuSdkUtils.isAutoLogin(activity)) {
                Log.d("newuuu1", userName);
                autoLoginByToken(activity, loginToken, KuLoginType.LOGIN_KU_GUEST, false);
            } else {
                Log.d("newuuu2", userName);
                autoLoginByToken(activity, loginToken, KuLoginType.LOGIN_KU_GUEST, false);
            }
        }
    }

    public void googleLogout(final Activity activity) {

        GoogleLoginManager.getInstance().startSignIn(activity);

    }
    /**
     * Runs the local logout first, then the game's onLogoutSuccess if a listener is registered.
     */
    public void logout(Activity activity) {
        logInfo("logoutSuccess");
        logoutLocal(activity);
        HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
                        if (gameListener != null) {
                            gameListener.onLogoutSuccess();
                        }
    }

    /**
     * Marks the SDK as logged out, sets the last type to LOGIN_KU_LOUGOUT, signs out of Google and
     * turns auto-login off. As a result, goToLogin and the Facebook, Google and LINE resume
     * methods open the login page instead of logging in by token.
     */
    public void logoutLocal(Activity activity) {
        KuLocalSaveManager.getInstance().setLogoutState(true);
        KuSdkUtils.setLastLoginType(activity, KuLoginType.LOGIN_KU_LOUGOUT);

        GoogleLoginManager.getInstance().signOut(activity);
        KuSdkUtils.setAutoLogin(activity, false);
    }

    /**
     * Sets only the last login type, without the logout state, Google sign-out or auto-login
     * change done by logoutLocal.
     */
    public void clearLastLoginType(Activity activity) {
        KuSdkUtils.setLastLoginType(activity, KuLoginType.LOGIN_KU_LOUGOUT);
    }

    public void logoutThirdParty(Activity activity) {
       FacebookManager.getInstance().login(activity);
    }

    /**
     * Also used by LoginRetryCallback after a failed retry.
     */
    public void openLoginPage(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, HgLoginKuActivity.class);
        activity.startActivity(intent);
    }
    public void openAccountInfo(Activity activity) {
        Intent i = new Intent(activity, HgAccountInfoActivity.class);
        i.putExtra("activityName", activity.getLocalClassName());
        activity.startActivity(i);
    }
    /**
     * Linear scan that returns the first row whose user id equals userId, or null. userId must be
     * non-null, and a "null" text id only matches a row stored with that text.
     */
    public HgLocalAccountInfo findLocalAccount(Activity activity, String userId) {
        ArrayList<HgLocalAccountInfo> accountList = getLocalAccounts(activity);
        for (HgLocalAccountInfo accountInfo : accountList) {
            if (userId.equals(accountInfo.getUserId())) {
                return accountInfo;
            }
        }
        return null;
    }

    /**
     * Static, so the 500 ms throttle is shared; starting at 0 lets the first payment through.
     */
    private static long lastPayTime = 0;
    public static LoginFlowManager getInstance() {
        if (instance == null){
            instance = new LoginFlowManager();
        }
        return instance;
    }

    /**
     * Requests an order after a login check. A missing login only shows a toast and logs, without
     * onPayFailedCallback.
     */
    private void createOrder(Activity activity, HgPayInfo payInfo, HgRoleInfo roleInfo) {
        if (KuSdkUtils.isNotLoggedIn()) {
            KuSdkUtils.showToast(activity, "暂未登陆，不能使用充值功能！");
            KuLog.e("createOrder 未获取登录数据，请确认是否已经登录");
            return;
        }
        KuRequestManager.getInstance().createOrder(activity, payInfo, roleInfo, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                // thirdPay decides the route. String.valueOf turns both Boolean false and "false"
                // into "false", which selects Google billing; any other value, including a missing
                // key ("null"), selects the web page.
                if (String.valueOf(map.get("thirdPay")).equals("false")) {
                    if (code == 0) {
                        String orderId = String.valueOf(map.get("orderId"));
                        // This Google order is local to the callback and is not saved to
                        // pendingOrderInfo.
                        HgOrderInfo orderInfo = new HgOrderInfo(payInfo.getGoodsName(), payInfo.getGoodsDesc(), payInfo.getGoodsId(), orderId,
                                payInfo.getCpNotifyUrl(), payInfo.getCpExt(), payInfo.getIsSandbox(), payInfo.getPayType(),
                                payInfo.getPayStone(), payInfo.getPayMoney(), payInfo.getExchangeGoldRate());
                        KuLog.i(orderInfo.toString());
                        KuLog.i(roleInfo.toString());
                        try {
                            // The Google product id is the appleProductid field of the JSON in
                            // ext. A missing ext becomes "null" and fails parsing, ending in
                            // onPayFailedCallback.
                            String googleProductId = new JSONObject(String.valueOf(map.get("ext"))).getString("appleProductid");
                            GoogleBillingManager.getInstance().pay(activity, KuLocalSaveManager.getInstance().getHgApiLoginInfo().getUserId(), googleProductId, orderInfo);
                        } catch (Exception ex) {
                            KuLog.e(ex.getMessage(), ex);
                            LoginFlowManager.this.onPayFailedCallback(activity, KuStateCode.KU_API_PAY_FAILED, ex.toString());
                        }
                    } else {
                        KuSdkUtils.showToast(activity, msg);
                        LoginFlowManager.this.onPayFailedCallback(activity, KuStateCode.KU_API_PAY_FAILED, msg);
                    }
                } else if (code == 0) {
                    // loadUrl falls back to "" for a missing webPayUrl and gates the page, while
                    // intentUrl would hold the text "null". An empty URL returns with a toast and
                    // no pay-failed callback.
                    String loadUrl = Objects.toString(map.get("webPayUrl"), "");
                    String intentUrl = String.valueOf(map.get("webPayUrl"));
                    if (TextUtils.isEmpty(loadUrl)) {
                        KuSdkUtils.showToast(activity, "支付地址为空 请联系GM解决！");
                        return;
                    }
                    String orderId = String.valueOf(map.get("orderId"));
                    // The order is saved before the page opens, so submitGoogleOrder and
                    // verifyGooglePurchase can use it later.
                    LoginFlowManager.this.pendingOrderInfo = new HgOrderInfo(payInfo.getGoodsName(), payInfo.getGoodsDesc(), payInfo.getGoodsId(), orderId,
                            payInfo.getCpNotifyUrl(), payInfo.getCpExt(), payInfo.getIsSandbox(), payInfo.getPayType(),
                            payInfo.getPayStone(), payInfo.getPayMoney(), payInfo.getExchangeGoldRate());
                    try {
                        Intent intent = new Intent(activity, HgWebCommonActivity.class);
                        intent.putExtra("load_url", loadUrl);
                        intent.putExtra("intent_url", intentUrl);
                        LoginFlowManager.this.pendingPayInfo = payInfo;
                        LoginFlowManager.this.pendingRoleInfo = roleInfo;
                        activity.startActivity(intent);
                    } catch (Exception ex) {
                        // If the activity cannot start, the error is only logged and the game gets
                        // no pay-failed callback.
                        KuLog.e(ex.getMessage(), ex);
                    }
                } else {
                    KuSdkUtils.showToast(activity, msg);
                    LoginFlowManager.this.onPayFailedCallback(activity, KuStateCode.KU_API_PAY_FAILED, msg);
                }
            }
        });
    }
    /**
     * Sends the Google purchase details plus the saved web order id for server verification;
     * pendingOrderInfo must already be set.
     */
    public void verifyGooglePurchase(Activity activity, String productId, String purchaseToken, String googleOrderId, String originalJson, String signature, String purchaseOrderId) {
        GooglePurchaseVerifier.getInstance().verify(activity, productId, purchaseToken, googleOrderId, originalJson, signature, purchaseOrderId, this.pendingOrderInfo.getOrderId());
    }
    /**
     * Pay failures are always reported as PAY_GOOGLE, whichever route failed.
     */
    public void onPayFailedCallback(Activity activity, int code, String msg) {
        HgGameListener gameListener = KuLocalSaveManager.getInstance().getGameSDKListener();
        if (gameListener != null) {
            gameListener.onPayFailed(KuPayType.PAY_GOOGLE, code, msg);
        }
        KuLog.w("注意！！！该回调仅供CP进行更新UI的处理，具体支付状态以后端的回调通知为准！！！");
    }

    /**
     * Writes the account only when id, name and token are non-empty. Values built with
     * String.valueOf are "null" for missing keys, so they still pass.
     */
    private void saveAccountToDb(Activity activity, String userId, String userName, String loginToken, String password, int loginType, int isBind, String account) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(loginToken)) {
            AccountDbManager.getInstance().saveAccount(activity, userId, userName, loginToken, password, loginType, isBind, account);
        } else {
            KuLog.d("DbAccount ku_game_account保存账号信息失败，用户名或者密码为空");
        }
    }

    /**
     * Derives the row for the account table. isBind defaults to 2 when absent; guest and SDK rows
     * take the stored password, and platform rows take the stored platform account id. For
     * example, an SDK login stores the saved SDK password, an empty account and isBind 1, whatever
     * the reply says.
     */
    private void saveAccountLocally(Activity activity, int loginType, Map<String, Object> loginParams) {
        String userId = String.valueOf(loginParams.get("userId"));
        String userName = String.valueOf(loginParams.get("username"));
        String loginToken = String.valueOf(loginParams.get("loginToken"));
        int isBind;
        if (loginParams.containsKey("isBind")) {
            isBind = (Integer) loginParams.get("isBind");
        } else {
            isBind = 2;
        }
        String password;
        String account;
        if (loginType == KuLoginType.LOGIN_KU_GUEST) {
            password = KuSdkUtils.getGuestAccountPassword(activity);
            account = "";
        } else if (loginType == KuLoginType.LOGIN_KU_SDK) {
            password = KuSdkUtils.getSdkAccountPassword(activity);
            account = "";
            isBind = 1;
        } else if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
            account = KuSdkUtils.getGoogleAccountId(activity);
            password = "";
        } else if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
            account = KuSdkUtils.getFacebookAccountId(activity);
            password = "";
        } else if (loginType != KuLoginType.LOGIN_KU_LINE) {
            password = "";
            account = "";
        } else {
            account = KuSdkUtils.getLineAccountId(activity);
            password = "";
        }
        saveAccountToDb(activity, userId, userName, loginToken, password, loginType, isBind, account);
    }

    /**
     * Hands the stored account to the target page as a Serializable extra under accountInfo.
     */
    private void startLoginActivity(Activity activity, Class<?> target, HgLocalAccountInfo hgLocalAccountInfo) {
        Intent intent = new Intent();
        intent.setClass(activity, target);
        Bundle bundle = new Bundle();
        bundle.putSerializable("accountInfo", hgLocalAccountInfo);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
    // Stored account of a local record, else the account saved for the login type
    String resolveAccountNumber(Activity activity, String userId, int loginType) {
        // A local row wins even if its account is empty; guest and SDK types without a row resolve
        // to "".
        HgLocalAccountInfo accountInfo = findLocalAccount(activity, userId);
        if (accountInfo != null) {
            return accountInfo.getAccount();
        }
        if (loginType == KuLoginType.LOGIN_KU_GOOGLE) {
            return KuSdkUtils.getGoogleAccountId(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_FACEBOOK) {
            return KuSdkUtils.getFacebookAccountId(activity);
        } else if (loginType == KuLoginType.LOGIN_KU_LINE) {
            return KuSdkUtils.getLineAccountId(activity);
        }
        return "";
    }

    /**
     * Prefixes messages with "HgGame " in the info log.
     */
    private void logInfo(String msg) {
        KuLog.i("HgGame " + msg);
    }
    /**
     * Submits role data after a null check and a login check; either failing check only logs and
     * returns.
     */
    public void submitRoleInfo(Activity activity, HgRoleInfo roleInfo) {
        if (roleInfo == null) {
            KuLog.e("submitGameRoleInfo, roleInfo is null");
            return;
        }
        if (KuSdkUtils.isNotLoggedIn()) {
            KuLog.e("提交角色数据失败！未获取登录数据，请确认是否已经登录");
            return;
        }
        int dataType = roleInfo.getDataType();

        // Data type 1 marks entering the game: it tracks the entry, reports START_GAME and sets
        // the analytics role id before the submission.
        if (dataType == 1) {
            EnterGameTracker.getInstance().onEnterGame(activity);
            getInstance().reportActionEvent(activity, KuReportType.KU_ACTION_START_GAME, "1", "");
            AnalyticsManager.setRoleId(activity, roleInfo.getRoleID());
        }
        // Data type 3 reports role creation; other types are submitted without an extra report.
        if (dataType == 3) {
            getInstance().reportActionEvent(activity, KuReportType.KU_ACTION_CREATE_ROLE, "1", "");
        }
        // The submission's reply is only logged; the caller is not told the outcome.
        KuRequestManager.getInstance().submitRoleInfo(activity, roleInfo, new IKuRequestCallback() {
            public void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> map) {
                KuLog.d("submitGameRole, code=" + code + ", msg=" + msg);
            }
        });
    }

}
