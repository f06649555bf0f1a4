/*
 * Fans banner ad status codes out to registered listeners. notifyStatus maps codes 10 to 16 to
 * readable names and hands them to dispatchEvent. dispatchEvent routes 10 to 12 to each listener's
 * onBannerLoad and 13 to 16 to onBannerShow, building a new BannerEvent per listener, and drops
 * any other code. The shared instance comes from a holder class. Dispatch holds the notifier's
 * lock, then the listener set's own lock.
 */
package com.meizu.comm.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class BannerEventNotifier {

    /**
     * Add, remove and both notify paths synchronize on this set, so registration from another
     * thread can't change it during iteration.
     */
    public final Set<BannerEventListener> listeners = new HashSet<>();

    public BannerEventNotifier() {
    }

    public static BannerEventNotifier getInstance() {
        return InstanceHolder.getInstance();
    }

    public void addListener(BannerEventListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * 按状态码通知横幅广告状态的变化。
     * @param code 状态码
     */
    public synchronized void notifyStatus(String ourBlockId, String platformKey, int code) {
        // For example, code 12 becomes "LOAD_FAILED" and reaches onBannerLoad. An unknown code
        // keeps the empty name, and dispatchEvent ignores it, so nothing is sent.
        String msg = "";
        switch (code) {
            case 10:
                msg = "LOAD_START";
                break;
            case 11:
                msg = "LOAD_SUCCESSFUL";
                break;
            case 12:
                msg = "LOAD_FAILED";
                break;
            case 13:
                msg = "DISPLAY_SUCCESSFUL";
                break;
            case 14:
                msg = "DISPLAY_FAILED";
                break;
            case 15:
                msg = "AD_CLICKED";
                break;
            case 16:
                msg = "DISMISS";
                break;
            default:
                break;
        }
        dispatchEvent(ourBlockId, platformKey, code, msg);
    }

    /**
     * Routing depends only on the code, so direct callers may pass any message text, including one
     * that differs from notifyStatus's names.
     */
    public synchronized void dispatchEvent(String ourBlockId, String platformKey, int code, String msg) {
        switch (code) {
            case 10:
            case 11:
            case 12:
                notifyBannerLoad(ourBlockId, platformKey, code, msg);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                notifyBannerShow(ourBlockId, platformKey, code, msg);
                break;
            default:
                break;
        }
    }

    private void notifyBannerLoad(String ourBlockId, String platformKey, int code, String msg) {
        AdLog.debug("notify banner load: " + ourBlockId + ", " + platformKey + ",  " + msg);
        // Only the load path replaces a null message with "", so show events can carry null.
        if (msg == null) {
            msg = "";
        }
        synchronized (listeners) {
            for (BannerEventListener l : listeners) {
                // Each listener gets its own event object, so one listener changing the public
                // fields doesn't affect the next.
                l.onBannerLoad(new BannerEvent(ourBlockId, platformKey, code, msg));
            }
        }
    }

    private void notifyBannerShow(String ourBlockId, String platformKey, int code, String msg) {
        AdLog.debug("notify banner show: " + ourBlockId + ", " + platformKey + ",  " + msg);
        synchronized (listeners) {
            for (BannerEventListener l : listeners) {
                l.onBannerShow(new BannerEvent(ourBlockId, platformKey, code, msg));
            }
        }
    }

    /**
     * Removal matches by equals; a null or unregistered listener removes nothing.
     */
    public void removeListener(BannerEventListener listener){
        synchronized (listeners){
            Iterator<BannerEventListener> iterator = listeners.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().equals(listener)) {
                    iterator.remove();
                }
            }
        }
    }

    static class InstanceHolder {
        /**
         * Created when the holder class is first initialized, which happens on first use through
         * getInstance.
         */
        public static BannerEventNotifier instance = new BannerEventNotifier();
        public static BannerEventNotifier getInstance() {
            return instance;
        }
    }

    public static class BannerEvent {

        public String ourBlockId;
        public String platformKey;
        public int eventCode;
        public String message;

        public BannerEvent(String ourBlockId, String platformKey, int eventCode, String message) {
            this.ourBlockId = ourBlockId;
            this.platformKey = platformKey;
            this.eventCode = eventCode;
            this.message = message;
        }

        public String getOurBlockId() {
            return ourBlockId;
        }

        public String getPlatformKey() {
            return platformKey;
        }

        public int getEventCode() {
            return eventCode;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface BannerEventListener {
        void onBannerLoad(BannerEvent event);
        void onBannerShow(BannerEvent event);
    }
}
