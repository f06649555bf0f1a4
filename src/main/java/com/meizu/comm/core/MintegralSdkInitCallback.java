/*
 * Receives the result of Mintegral SDK initialization for one load task. Success builds and loads
 * the banner through createBanner with the task's activity, and failure reports status 12 with the
 * SDK's code and message.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;

public class MintegralSdkInitCallback implements PreloadCallback {
    public final MintegralLoadTask loadTask;

    public MintegralSdkInitCallback(MintegralLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onSuccess() {
        this.loadTask.adapter.createBanner(this.loadTask.activity);
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public void onFail(int code, String msg) {
        AdLog.warn("MeiZuAds_MintegralBannerAdapter", code + msg);
        this.loadTask.adapter.reportStatus(12, String.format("Mintegral SDK initialized fail, %d, %s", code, msg));
    }
}
