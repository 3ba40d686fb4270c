/*
 * One callback that reports whether binding an account succeeded.
 */
package com.jz.hsdk.listener;

public interface BindResultListener {
    void onBindSuccess(Boolean isSuccess);
}
