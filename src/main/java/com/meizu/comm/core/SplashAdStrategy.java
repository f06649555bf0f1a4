/*
 * Drives one splash ad for a host activity. init records the activity, the views and a listener
 * per block id, then requests the ad config while a 4.8-second timeout runs on the main thread.
 * The timedOut and configCompleted flags decide whether the config result or the timeout is
 * reported. A valid config builds a SplashAdDispatcher on the UI thread, and its events come back
 * through SplashAdCallback and are posted to the block's listener. onPause, markBackground and
 * onResume hold a dismissal back while the screen is hidden and report it on return; release tears
 * everything down and clears the shared instance.
 */
package com.meizu.comm.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.meizu.ads.splash.SplashAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SplashAdStrategy {

    private static final String TAG = "MeiZuAds_SplashAdStrategy";

    public AdConfig adConfig;

    public SplashAdDispatcher adController;

    public Activity activity;

    public SplashAdCallback adCallback;

    public ViewGroup container;

    public ViewGroup rootContainer;

    public View skipView;

    public String blockId;

    public AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Holds a close code from a dismissal that arrived while the screen was hidden; -1 means no
     * close is pending.
     */
    public int finishState = -1;

    /**
     * Cleared by onPause and set again by onResume; it decides whether a dismissal is reported at
     * once or deferred.
     */
    public boolean visible = true;

    /**
     * Set only by markBackground and cleared only by release, so once it is set, every onResume
     * that follows an onPause reports the ad as closed.
     */
    public boolean paused = false;

    /**
     * Together with timedOut, decides whether the config result or the timeout error reaches the
     * listeners.
     */
    public AtomicBoolean configCompleted = new AtomicBoolean(false);

    public AtomicBoolean timedOut = new AtomicBoolean(false);

    /**
     * Keyed by block id, so a second init with the same id replaces the earlier listener.
     * Config-level errors go to every entry, while ad events go only to the callback's own block.
     */
    public Map<String, SplashAdListener> listeners = new HashMap<>();

    @SuppressLint("StaticFieldLeak")
    public static SplashAdStrategy instance;

    public long startTime = 0;

    public Handler mainHandler;

    public ConfigTimeoutTask timeoutTask;

    private static final long TIME_OUT = 4800;

    public SplashAdStrategy() {
        // Bound to the main looper so the timeout task runs on the main thread, whatever thread
        // constructs this object.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Lazily creates the shared instance; release sets it back to null.
     */
    public static SplashAdStrategy getInstance() {
        if (instance == null) {
            synchronized (SplashAdStrategy.class) {
                if (instance == null) {
                    instance = new SplashAdStrategy();
                }
            }
        }
        return instance;
    }

    public synchronized void init(final Activity activity, final ViewGroup container, final View skipView, String blockId, SplashAdListener listener) {
        AdLog.info(TAG, "Version: " + SdkInfo.getVersion() + ", productName: SplashAd");
        AdLog.info(TAG, "----------SplashAd INIT----------");
        AdLog.debug(TAG, "Platform list : " + PlatformFactory.getInstance().getPlatformList());
        // These fields are assigned before loadConfig because its success path reads activity,
        // rootContainer, skipView, blockId and adCallback.
        listeners.put(blockId, listener);
        this.activity = activity;
        this.rootContainer = container;
        this.skipView = skipView;
        this.blockId = blockId;
        adCallback = new SplashAdCallback(blockId);
        ActivityLifecycleManager.getInstance().registerSplashActivity(activity);
        loadConfig();
        if (!initialized.get()) {
            initialized.set(true);
        }
    }

    private void loadConfig() {
        // The timeout is scheduled before the request so it counts from the start of loading;
        // startTime feeds the elapsed-time logs.
        scheduleTimeout();
        startTime = System.nanoTime();

        AdConfigLoader2.getInstance().load(1, blockId, true, new ConfigCallback<AdConfig>() {
            @Override
            public void onFailure(int errorCode, String errorMsg) {
                AdLog.verbose(TAG, "Load splash AD config time--> " + computeElapsedSeconds() + "s");
                // configCompleted is set and the timer removed before reporting, so a timeout task
                // that runs later finds the flag set and does nothing.
                if (!timedOut.get()) {
                    configCompleted.set(true);
                    cancelTimeout();
                    Log.e("mz_mob_tag", "Load splash ad config failure.");
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            for (String key : listeners.keySet()
                                    ) {
                                SplashAdListener listener = listeners.get(key);
                                if (null != listener) {
                                    listener.onAdError(200103, "Load splash ad configs failure.");
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(final AdConfig config) {
                AdLog.verbose(TAG, "Load splash AD config completed, time--> " + computeElapsedSeconds() + "s");
                AdLog.verbose(TAG, "Load splash AD config overtime loadAd config:  " + timedOut.get());

                if (!timedOut.get()) {
                    configCompleted.set(true);
                    cancelTimeout();
                    Log.d("mz_mob_tag", "Load splash ads config success.");

                    // A valid config resets any pending close code and builds the dispatcher on
                    // the UI thread, because showing the ad takes the activity and the containers.
                    if (config.isValid()) {
                        adConfig = config;
                        finishState = -1;
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adController = new SplashAdDispatcher(adConfig);
                                adController.showSplashAd(activity, rootContainer, skipView, blockId, adCallback);
                            }
                        });

                    } else {
                        // An invalid config is reported as an error to every listener instead of
                        // being shown.
                        ThreadUtils.post(new Runnable() {
                            @Override
                            public void run() {
                                for (String key : listeners.keySet()
                                        ) {
                                    SplashAdListener listener = listeners.get(key);
                                    if (null != listener) {
                                        listener.onAdError(200104, "Splash AD config returned, but not valid.");
                                    }
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    public void onResume() {
        // && binds tighter than ||, so a close is reported either when a backgrounded screen
        // returns after onPause or when a close code is pending. For example, a dismissal with
        // code 2 while hidden leaves finishState at 2, so onResume reports 2 and resets it; with
        // nothing pending after markBackground, it reports 1.
        boolean finished = false;
        // Coming back after the ad was left or already finished: report it as closed.
        if (paused && !visible || finishState >= 0) {
            AdLog.info(TAG, "Splash activity onResume twice or more. call onAdClosed");
            for (String key : listeners.keySet()
                    ) {
                SplashAdListener listener = listeners.get(key);
                if (null != listener) {
                    listener.onAdClosed(finishState >= 0 ? finishState : 1);
                }
            }
            finishState = -1;
            finished = true;
        }
        visible = true;
        // The selected platform is resumed in every case, and it is also closed when a close was
        // just reported.
        if (adController != null) {
            AdPlatform platform = adController.getSelectedPlatform();
            if (platform != null) {
                platform.onResume();
                if (finished) {
                    platform.onClose();
                }
            }
        }
    }

    /**
     * Only marks the screen hidden and pauses the platform; whether to report a close is decided
     * later in onResume.
     */
    public void onPause() {
        visible = false;
        if (adController != null) {
            AdPlatform platform = adController.getSelectedPlatform();
            if (platform != null) {
                platform.onPause();
            }
        }
    }

    public void markBackground() {
        paused = true;
    }

    public void release() {
        // Clears state and references, destroys the chosen platform, releases the config loader
        // and nulls the shared instance, so the next getInstance builds a fresh object with reset
        // flags.
        cancelTimeout();
        visible = true;
        paused = false;
        activity = null;
        rootContainer = null;
        skipView = null;

        if (null != container) {
            container.removeAllViews();
            container = null;
        }

        if (null != adController) {
            AdPlatform platform = adController.getSelectedPlatform();
            if (null != platform) {
                platform.onDestroy();
            }
            adController = null;
        }

        AdConfigLoader2.getInstance().release(1);
        listeners.clear();
        instance = null;
    }

    public void destroy() {
        release();
    }

    private float computeElapsedSeconds() {
        long elapsed = System.nanoTime() - startTime;
        // For example, 2,500,000,000 ns since startTime gives 2.5 seconds.
        return elapsed / 1_000_000_000.0f;
    }

    private void scheduleTimeout() {
        // Any earlier pending timeout is removed first, so repeated init calls leave only one
        // timer.
        cancelTimeout();
        timeoutTask = new ConfigTimeoutTask();
        mainHandler.postDelayed(timeoutTask, TIME_OUT );
    }

    private void cancelTimeout(){
        if (null != timeoutTask) {
            mainHandler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    /**
     * Receives events from the dispatcher for one block id and posts each to that block's listener
     * through ThreadUtils.post; the ourBlockId arguments are only logged.
     */
    class SplashAdCallback implements AdEventListener2 {

        public String blockId;

        public SplashAdCallback(String blockId) {
            this.blockId = blockId;
        }

        @Override
        public void onProgress(final long tick) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(blockId);
                    if (null != listener) {
                        listener.onTick(tick);
                    }
                }
            });
        }

        @Override
        public void onPlatformChosen(String ourBlockId) {

        }

        @Override
        public void onDismissedWithCode(String ourBlockId, final int finishState) {
            AdLog.info(TAG, "The splash ad lasts " + computeElapsedSeconds() + "s.");
            AdLog.debug(TAG, "The splash view will be dismissed. " + visible);
            AdLog.debug(TAG, "onAdsDismissed FinishState:" + finishState);
            // The code is stored first, and while hidden it stays there for onResume. When
            // visible, the field is reset, but the posted task reads the final parameter, which
            // shadows the field, so the listener still gets the original code.
            SplashAdStrategy.this.finishState = finishState;
            // Only report right away while the splash screen is in the foreground; otherwise onResume does it.
            if (visible) {
                SplashAdStrategy.this.finishState = -1;
                AdLog.info(TAG, "User's callback #onAdsDismissed is invoked.");

                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        SplashAdListener listener = listeners.get(blockId);
                        if (null != listener) {
                            listener.onAdClosed(finishState);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(final String ourBlockId, final int errorCode, final String extraMsg) {
            AdLog.info(TAG, "The splash ad lasts " + computeElapsedSeconds() + " s.");
            AdLog.warn(TAG, "onAdsFailure [ourBlockId=" + ourBlockId + ",error=" + errorCode + "] msg:" + extraMsg);
            // Clears any pending close code so that onResume does not report a stored close for a
            // failed ad.
            finishState = -1;

            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(blockId);
                    if (null != listener) {
                        listener.onAdError(errorCode, extraMsg);
                    }
                }
            });
        }


        @Override
        public void onReady(String ourBlockId) {
            AdLog.info(TAG, "onAdsReady " + ourBlockId);
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(blockId);
                    if (null != listener) {
                        listener.onAdLoaded();
                    }
                }
            });
        }

        @Override
        public void onPresent(String ourBlockId) {
            AdLog.info(TAG, "onAdsPresent " + ourBlockId);
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(blockId);
                    if (null != listener) {
                        listener.onAdShow();
                    }
                }
            });
        }


        @Override
        public void onClicked(String ourBlockId) {
            AdLog.info(TAG, "onAdsClick " + ourBlockId);
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    SplashAdListener listener = listeners.get(blockId);
                    if (null != listener) {
                        listener.onAdClicked();
                    }
                }
            });
        }
    }

    // Reports a timeout to every listener if the config has not arrived in time.
    @MainThread
    class ConfigTimeoutTask implements Runnable {
        private ConfigTimeoutTask() {
        }

        @Override
        public void run() {
            AdLog.debug(TAG, "The config request countdown is finish, the config is OK? " + configCompleted.get());
            if (!configCompleted.get()) {

                // From this point the config callbacks skip their result, so the listeners see
                // only this timeout error.
                timedOut.set(true);
                Log.e("mz_mob_tag", "Load splash ads config timeout.");
                for (String key : listeners.keySet()
                        ) {
                    SplashAdListener listener = listeners.get(key);
                    if (null != listener) {
                        listener.onAdError(200105, "Load splash ads config timeout.");
                    }
                }
            }
        }
    }
}
