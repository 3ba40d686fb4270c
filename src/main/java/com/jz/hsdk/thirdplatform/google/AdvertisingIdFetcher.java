/*
 * Reads the device advertising ID from Google Play services on a new background thread and reports
 * it through an IKuRequestCallback. The callback runs on that worker thread, not on the caller's
 * thread. On success it gets code 0 with the ID under "google_adid". Each caught failure is
 * logged, passed to ExceptionReporter and turned into code 1 with an empty "google_adid".
 */
package com.jz.hsdk.thirdplatform.google;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.jz.hsdk.callback.IKuRequestCallback;
import com.jz.hsdk.manager.ExceptionReporter;
import com.jz.hsdk.util.KuLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AdvertisingIdFetcher {
    private static AdvertisingIdFetcher instance;

    /**
     * Lazily creates the shared instance on first use; the fetcher keeps no per-call state, so one
     * instance serves every request.
     */
    public static AdvertisingIdFetcher getInstance() {
        if (instance == null) {
            instance = new AdvertisingIdFetcher();
        }
        return instance;
    }

    /**
     * 异步获取 Advertising ID（GAID）
     * @param context Context
     * @param callback 获取结果回调
     */
    public void fetchAdvertisingId( final Context context, final IKuRequestCallback callback) {
        try {
            // The Play services lookup blocks, so it runs on its own thread, and
            // fetchAdvertisingId returns before the callback fires.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AdvertisingIdClient.Info idInfo = null;
                    try {
                        // Each of the four exception types caught below ends in a failure result
                        // with an empty string instead of an ID.
                        idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);

                        notifyResult(true, idInfo.getId(), callback);
                    } catch (IllegalStateException e) {
                        KuLog.e(e.getMessage(), e);
                        ExceptionReporter.report(e);
                        notifyResult(false, "", callback);
                    } catch (GooglePlayServicesRepairableException e) {
                        KuLog.e(e.getMessage(), e);
                        ExceptionReporter.report(e);
                        notifyResult(false, "", callback);
                    } catch (IOException e) {
                        KuLog.e(e.getMessage(), e);
                        ExceptionReporter.report(e);
                        notifyResult(false, "", callback);
                    } catch (GooglePlayServicesNotAvailableException e) {
                        KuLog.e(e.getMessage(), e);
                        ExceptionReporter.report(e);
                        notifyResult(false, "", callback);
                    }


                }
            }).start();
        }catch (Exception e){
            // This outer catch only sees failures to create or start the thread; errors inside run
            // are handled by the inner catches.
            KuLog.e(e.getMessage(), e);
            ExceptionReporter.report(e);
            notifyResult(false, "", callback);
        }
    }

    /**
     * 通知结果
     * @param success 是否成功
     * @param result 结果内容
     * @param callback 回调接口
     */
    private void notifyResult(boolean success, String result, IKuRequestCallback callback) {
        // With a null callback the result is dropped. Otherwise the map always holds
        // "google_adid": the ID on success, an empty string on failure.
        if (callback != null) {
            Map<String,Object> map = new HashMap<>();
            map.put("google_adid", result);
            if (success) {
                callback.onFusionSDKRequestCallback(0,"获取成功", map);
            } else {
                callback.onFusionSDKRequestCallback(1,"获取失败",map);
            }
        }
    }
}
