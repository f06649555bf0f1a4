/*
 * Starts the ad SDK once and shuts it down again, and tracks app sessions through foreground and
 * background changes. init stores the application context and app id, starts the reporter, the
 * lifecycle listening, the heartbeat task and the session-start report, and sets the initialized
 * flag only when every step succeeds; release undoes these steps and clears the flag. Because it
 * is registered as a ForegroundListener with ActivityLifecycleManager, going to the background
 * starts a 60-second countdown in refreshTimer. If the countdown finishes, it reports the session
 * end and sets the manager's foreground flag, which the next onForeground reads before it
 * refreshes state and reports a new session start.
 */
package com.meizu.comm.core;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.Log;
import android.webkit.WebView;

import com.meizu.ads.AdSDK;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AD SDK 的核心逻辑，包括服务的初始化
 *
 * 对外接口是
 * 初始化 init()
 * 释放资源 release()
 * 是否初始化 isInitialized()
 * 前后台回调 onForeground()、onBackground()
 */
public final class AdSdkInitializer implements ForegroundListener {
    /**
     * Set by onBackground and cleared by onForeground and release. onFinish does not clear it, so
     * the next onForeground still finds it and checks the foreground flag.
     */
    public CountDownTimer refreshTimer;
    /**
     * Becomes true only after the whole try block in init completes; a failed init and release
     * both set it back to false.
     */
    public AtomicBoolean initialized = new AtomicBoolean(false); // 是否已经初始化

    private AdSdkInitializer() {

    }

    // 基于静态内部类的单例
    public static AdSdkInitializer getInstance() {
        // SingletonHolder is initialized on the first call, and JVM class initialization
        // guarantees the instance is built exactly once.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 初始化 SDK（线程安全）
     * @param context 应用的Context
     * @param appId 开发者注册时分配的 appId
     * @param initCallback 初始化回调函数，可为 null
     */
    public synchronized void init(Context context,
                                  String appId,
                                  AdSDK.InitCallback initCallback) {
        // 如果已经初始化过，再调用则不会执行任何操作
        if (initialized.get()) {
            Log.w("mz_mob_tag","AdSDK is already initialized. Repeated initialization will do nothing.");
            // A repeated init still reports onSuccess, so a caller gets a success callback whether
            // or not this call did the work.
            if(initCallback != null) {
                initCallback.onSuccess();
            }
            return;
        }

        // AppContextHolder has to be set first: AdReporter.init and registerLifecycle read its
        // context and appId.
        try {
            // ①初始化 AppContext
            AppContextHolder.init(context.getApplicationContext(), appId);
            // The boolean result is ignored, and missing permissions are only logged, so init
            // carries on without them.
            checkPermissions(context); // 检测权限

            // ②初始化 AdReporter
            AdReporter.getInstance().init(AppContextHolder.context, AppContextHolder.appId);

            // ③注册 ActivityLifecycleManager，用于判断前后台的变化
            registerLifecycle();

            SessionHeartbeatThread.startTask();

            // Opens the session with event code 98; reportSessionEnd closes it with 99.
            reportSessionStart();

            // 非主进程时为 WebView 设置独立的数据目录后缀
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and later, every process other than the main one gets its own WebView
                // data directory, named after the process, because WebView does not allow two
                // processes to share one directory.
                String processName = ScreenUtils.getProcessName(context);
                if (!context.getPackageName().equals(processName)) {
                    WebView.setDataDirectorySuffix(processName);
                }
            }

            // Any exception inside is swallowed, so a failure here still leaves the SDK marked as
            // initialized.
            initSdkComponents(context); // 初始化SDK内部的组件对象

            initialized.set(true);
        } catch (Throwable ex) {
            // 如果发生异常，SDK将执行初始化失败的结果
            initialized.set(false);
            // Catching Throwable also turns Errors into onError(-1, message); the message passed
            // on may be null.
            Log.e("mz_mob_tag", "SDK initialization failed! Error message is " + ex.getMessage());
            AdLog.error("MeiZuAds_InitpHelper", "SDK initialization failed! Error message is " + ex.getMessage());
            if (initCallback != null) {
                initCallback.onError(-1, ex.getMessage());
            }
            return;
        }

        // This runs outside the try block, so an exception thrown by the callback goes to the
        // caller and is not reported through onError.
        if(initCallback != null) {
            initCallback.onSuccess();
        }
    }

    // 判断SDK是否已经初始化
    public boolean isInitialized() {
        return initialized.get();
    }

    /**
     * 进行SDK内部组件的初始化，异常被忽略
     */
    private void initSdkComponents(Context context) {
        try {
            // 1. 获取application级别的全局信息
            AppInfo info = AppInfoProvider.getAppInfo(context.getApplicationContext());
            Context appContext = context.getApplicationContext();
            // 2. 组件注册
            ComponentInitializer.init(info, appContext);
        } catch (Exception e) {}
    }

    /**
     * Always returns true; each missing permission only produces an error log.
     */
    private boolean checkPermissions(Context context) {
        if (!PermissionChecker.hasInternetPermission(context)) {
            AdLog.error("MeiZuAds_InitpHelper", "Initialization failed! No INTERNET permission!");
        }

        if (!PermissionChecker.hasNetworkStatePermission(context)) {
            AdLog.error("MeiZuAds_InitpHelper", "Initialization failed! No ACCESS_NETWORK_STATE permission!");
        }

        if (!PermissionChecker.hasReadPhoneStatePermission(context)) {
            AdLog.error("MeiZuAds_InitpHelper", "Initialization failed! No READ_PHONE_STATE permission!");
        }

        if (!PermissionChecker.hasWriteExternalStoragePermission(context)) {
            AdLog.error("MeiZuAds_InitpHelper", "Initialization failed! No WRITE_EXTERNAL_STORAGE permission!");
        }

        PermissionChecker.checkOptionalPermissions(context);
        return true;
    }

    public void release() {
        // Calling release before init, or calling it twice, does nothing.
        if (!initialized.get()) {
            return;
        }

        AdLog.debug("MeiZuAds_InitpHelper", "Release AdSDK resource.");

        // The session end is reported before AppContextHolder is cleared further down.
        reportSessionEnd();

        if (refreshTimer != null) {
            // Cancelling stops a pending onFinish from reporting a second session end after
            // release.
            refreshTimer.cancel();
            refreshTimer = null;
        }

        SplashAdStrategy.getInstance().destroy();
        // This must come before AppContextHolder.clear, because unregisterLifecycle reads
        // AppContextHolder.context.
        unregisterLifecycle();

        // 清除过程
        ActivityLifecycleManager.getInstance().clear();
        SessionHeartbeatThread.cancelTask();
        AppContextHolder.clear();
        initialized.set(false);
    }

    @Override
    public void onForeground() {
        // 如果counter 定时器还在，进入前台就停止定时器
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
            AdLog.info("MeiZuAds_InitpHelper", "enter foreground stop count down.");
            // Only onFinish sets this flag to true, so coming back within 60 seconds cancels the
            // timer before that point. After a full countdown, the context and reporter are
            // refreshed, a new session starts, and the flag is cleared.
            if (ActivityLifecycleManager.getInstance().isForeground()) {
                AdLog.info("MeiZuAds_InitpHelper", "start to refresh UI.");
                AppContextHolder.refresh();
                AdReporter.getInstance().refresh();
                reportSessionStart(); // 报告会话开始
                ActivityLifecycleManager.getInstance().setForeground(false);
            }
        }
    }

    @Override
    public void onBackground() {

        // 开启计数定时器，当指定的时间过去之后，关闭会话
        refreshTimer = new CountDownTimer(60000L, 5000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                AdLog.verbose("MeiZuAds_InitpHelper","SessionRefreshTimer#onTicker");
            }

            @Override
            public void onFinish() {
                reportSessionEnd(); // 执行到这里说明60秒都没在前台了，关闭会话
                ActivityLifecycleManager.getInstance().setForeground(true);
                AdLog.info("MeiZuAds_InitpHelper","End of countdown, you need to refresh UI.");
            }
        };
        // 将定时器跑起来，前台的时候定时器停掉
        refreshTimer.start();
    }

    ////////////////////////session相关///////////////////////
    // 会话的开始和结束
    private void reportSessionStart() {
        AdReporter.ReportBuilder report = new AdReporter.ReportBuilder().setEventCode("98").setStatus(0);
        AdReporter.getInstance().report(report);
    }

    private void reportSessionEnd() {
        AdReporter.ReportBuilder report = new AdReporter.ReportBuilder().setEventCode("99").setStatus(0);
        AdReporter.getInstance().report(report);
        // Removes the stored last event time and session id after the end report, so no later step
        // reads them as part of the closed session.
        PreferenceStore.remove("last_event_time");
        PreferenceStore.remove("last_session_id");
    }

    /**
     * 注册应用内所有Activity的生命周期监听者
     */
    private void registerLifecycle(){
        Context context = AppContextHolder.context;
        context.registerComponentCallbacks(ActivityLifecycleManager.getInstance());
        // The cast relies on init having stored getApplicationContext(), which is the app's
        // Application.
        Application application = (Application)context;
        application.registerActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
        // Registering this object as a listener is what makes ActivityLifecycleManager call
        // onForeground and onBackground.
        ActivityLifecycleManager.getInstance().addLifecycleListener(this);
    }

    private void unregisterLifecycle(){
        ActivityLifecycleManager.getInstance().removeLifecycleListener(this);
        Context context = AppContextHolder.context;
        context.unregisterComponentCallbacks(ActivityLifecycleManager.getInstance());
        ((Application)context).unregisterActivityLifecycleCallbacks(ActivityLifecycleManager.getInstance());
    }

    public static class SingletonHolder {
        public static final AdSdkInitializer INSTANCE = new AdSdkInitializer();
    }
}
