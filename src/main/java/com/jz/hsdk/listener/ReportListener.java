/*
 * Two callbacks: one for a report that worked and one for a report that failed.
 */
package com.jz.hsdk.listener;

public interface ReportListener {
    void onSuccess();

    void onFailed();
}
