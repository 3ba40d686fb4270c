package com.jz.hsdk.callback;

import java.util.Map;

/**
 * Result of an SDK request: code 0 is success, msg the server's or SDK's message, data the answer's fields.
 */
public interface IKuRequestCallback {
    void onFusionSDKRequestCallback(int code, String msg, Map<String, Object> data);
}
