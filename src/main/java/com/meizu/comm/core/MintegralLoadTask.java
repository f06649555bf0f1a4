/*
 * A runnable posted by MintegralBannerAdapter.loadAd. It records the container size on the
 * adapter, then starts SDK initialization with the adapter's app key and secret, passing itself to
 * the init callback so that the callback can reach the adapter and the activity.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.view.ViewGroup;

public class MintegralLoadTask implements Runnable {
    public final MintegralBannerAdapter adapter;
    public final ViewGroup group;
    public final Activity activity;

    public MintegralLoadTask(MintegralBannerAdapter adapter, ViewGroup group, Activity activity) {
        this.adapter = adapter;
        this.group = group;
        this.activity = activity;
    }

    @Override
    public void run() {
        this.adapter.measure(this.group);
        MintegralSdkManager.getInstance().init(this.activity, this.adapter.getAppKey(), this.adapter.getAppSecret(), new MintegralSdkInitCallback(this));
    }
}
