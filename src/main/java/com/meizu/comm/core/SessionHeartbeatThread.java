/*
 * Runs a background daemon looper thread that saves the time since the session started and the
 * current session id to preferences every 5 seconds. startTask creates and starts a thread only
 * while instance is null. Once the looper is ready, onLooperPrepared builds the handler and posts
 * the first delayed message. handleMessage reposts after each save until cancelTask quits the
 * looper.
 */
package com.meizu.comm.core;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

public class SessionHeartbeatThread extends HandlerThread implements Handler.Callback {
    public static SessionHeartbeatThread instance;
    public Handler handler;


    public SessionHeartbeatThread() {
        super("SessionHeartbeatTask", Process.THREAD_PRIORITY_BACKGROUND);
        this.setDaemon(true);
    }

    public static void startTask() {
        if (instance == null) {
            instance = new SessionHeartbeatThread();
            instance.start();
        }
    }

    public static void cancelTask() {
        if (instance != null) {
            try {
                // quitSafely lets messages that are already due finish before stopping; older
                // versions only have quit, which drops pending messages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    instance.quitSafely();
                } else {
                    instance.quit();
                }

                instance = null;
            } catch (Exception e) {
                AdLog.error("MeiZuAds_SessionHeartbeatTask", "Session heartbeat task cancel failed.");
            }
        }
    }

    private void sendHeartbeat() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessageDelayed(msg, 5000L);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == 1) {
            // Stores elapsed milliseconds as an int; 12000 ms after sessionStartTime stores 12000.
            PreferenceStore.putInt("last_event_time", (int)(System.currentTimeMillis()- AppContextHolder.sessionStartTime));
            PreferenceStore.putString("last_session_id", AppContextHolder.sessionId);
            sendHeartbeat();
        }
        return false;
    }

    @Override
    public void onLooperPrepared() {
        super.onLooperPrepared();
        this.handler = new Handler(this.getLooper(), this);
        this.sendHeartbeat();
    }

}
