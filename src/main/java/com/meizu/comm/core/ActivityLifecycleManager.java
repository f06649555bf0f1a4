/*
 * Tracks activities through Android lifecycle callbacks and turns them into app-level and ad-level
 * notifications. Callers register activities into weakly referenced lists for banner, video and
 * splash ads, or attach one event listener per activity. The lifecycle callbacks look the activity
 * up and forward pause, resume, stop and destroy to the video controller, the splash strategy or
 * that listener. A separate foreground list is filled on resume and emptied on stop, and its moves
 * between empty and non-empty drive the ForegroundListener set. None of this runs unless the
 * manager is registered as the application's lifecycle callbacks.
 */
package com.meizu.comm.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 维护活动Activity的引用并回调Activity状态，需要注册到{@link android.app.Application#registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks)} 上。
 */
public class ActivityLifecycleManager implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object;
     * clear sets it back to null.
     */
    public static volatile ActivityLifecycleManager instance;

    /**
     * Activities registered for banners. Weak references let a registered activity still be
     * collected, and collected entries are pruned lazily by removeActivity and containsActivity.
     * Created on first registration, so it may be null.
     */
    public ArrayList<WeakReference<Activity>> bannerActivities;
    /**
     * Activities between resume and stop. Created in the constructor, so it is never null, and
     * whether it is empty decides the foreground and background notices.
     */
    public ArrayList<WeakReference<Activity>> foregroundActivities;
    /**
     * Receivers of app foreground and background notices; because it is a HashSet, adding the same
     * listener twice keeps one entry.
     */
    public HashSet<ForegroundListener> lifecycleListeners;
    public ArrayList<WeakReference<Activity>> activities;
    /**
     * Created on the first video registration; pause, resume and destroy check membership here
     * before forwarding to the video controller.
     */
    public ArrayList<WeakReference<Activity>> videoActivities;
    /**
     * Created on the first splash registration; membership here decides whether SplashAdStrategy
     * is told about pause, resume, stop and destroy.
     */
    public ArrayList<WeakReference<Activity>> splashActivities;
    /**
     * Each activity has at most one listener entry; a new one replaces the old. The entry is
     * dropped when its activity is destroyed.
     */
    public Map<Activity, ActivityListenerEntry> activityListeners;
    /**
     * Tag set for each banner activity, keyed by the activity itself; the entry is removed when
     * that activity is destroyed.
     */
    public Map<Activity, Set<String>> bannerTags = new HashMap<>();

    /**
     * Changed only through setForeground; the lifecycle callbacks don't write it.
     */
    public volatile boolean foreground = false;

    /**
     * The first null test skips the lock once the instance exists, and the second test inside the
     * lock stops two threads from each creating one.
     */
    public static ActivityLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (ActivityLifecycleManager.class) {
                if (instance == null) {
                    instance = new ActivityLifecycleManager();
                }
            }
        }
        return instance;
    }

    public ActivityLifecycleManager() {
        foregroundActivities = new ArrayList<>();
        lifecycleListeners = new HashSet<>();
    }

    /**
     * Removes every entry equal to the activity and, in the same pass, every entry whose referent
     * was collected. Removal goes through the iterator so the list can shrink during the walk. A
     * null list or activity does nothing.
     */
    public static void removeActivity(ArrayList<WeakReference<Activity>> list, Activity activity) {
        if (list == null || activity == null) {
            return;
        }
        Iterator<WeakReference<Activity>> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> next = iterator.next();
            Activity nextActivity = next.get();
            if (next.get() == null || nextActivity.equals(activity)) {
                iterator.remove();
            }
        }
    }

    /**
     * Matches by equals and prunes collected entries it passes, so a lookup can also shrink the
     * list. It returns at the first match, leaving entries after it untouched. A null list or
     * activity returns false.
     */
    public static boolean containsActivity(List<WeakReference<Activity>> list, Activity activity) {
        if (list == null || activity == null) {
            return false;
        }
        Iterator<WeakReference<Activity>> iterator = list.iterator();
        while (iterator.hasNext()) {
            WeakReference<Activity> next = iterator.next();
            Activity nextActivity = next.get();
            if (next.get() == null) {
                iterator.remove();
                continue;
            }
            if (nextActivity.equals(activity)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清空所有引用并重置单例。
     */
    public synchronized void clear() {
        lifecycleListeners.clear();
        foregroundActivities.clear();
        if (splashActivities != null) {
            splashActivities.clear();
        }
        if (activities != null) {
            activities.clear();
        }
        if (videoActivities != null) {
            videoActivities.clear();
        }
        if (activityListeners != null) {
            activityListeners.clear();
        }
        if (bannerActivities != null) {
            bannerActivities.clear();
        }
        // With the slot emptied, the next getInstance call constructs a fresh manager with new
        // lists.
        instance = null;
    }

    @Override
    public void onLowMemory() {
        AdLog.warn("MeiZuAds_LifecycleManager", "The application memory is in crisis, you need to do something for free it.");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * 注册视频活动页面。
     */
    public void registerVideoActivity(Activity activity) {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices test isFinishing
        // alone. A destroyed or finishing activity, like a null one, is only logged and not
        // registered.
        if (activity != null) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed() && !activity.isFinishing())
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing())) {
                // The first registration creates the list, and later calls skip an activity
                // already present, so each activity appears at most once.
                if (videoActivities == null) {
                    videoActivities = new ArrayList<>();
                    videoActivities.add(new WeakReference<>(activity));
                } else {
                    if (containsActivity(videoActivities, activity)) {
                        AdLog.verbose("MeiZuAds_LifecycleManager", "Activity already exist.");
                    } else {
                        videoActivities.add(new WeakReference<>(activity));
                    }
                }
                return;
            }
            AdLog.warn("MeiZuAds_LifecycleManager", "Failed to register video play activity, activity is destroyed or finishing.");
            return;
        }
        AdLog.warn("MeiZuAds_LifecycleManager", "Failed to register video play activity, activity is null.");
    }

    public void registerBannerActivity(Activity activity, String tag) {
        if (activity != null) {
            // Uses the same acceptance rule and single-entry list handling as
            // registerVideoActivity.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed() && !activity.isFinishing())
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing())) {
                if (bannerActivities == null) {
                    bannerActivities = new ArrayList<>();
                    bannerActivities.add(new WeakReference<>(activity));
                } else {
                    if (containsActivity(bannerActivities, activity)) {
                        AdLog.verbose("MeiZuAds_LifecycleManager", "Activity already exist.");
                    } else {
                        bannerActivities.add(new WeakReference<>(activity));
                    }
                }
                // Tags accumulate in a set for each activity, so repeating a tag changes nothing.
                // The tag is recorded even when the activity was already listed.
                Set<String> tags = bannerTags.get(activity);
                if (tags == null) {
                    tags = new HashSet<>();
                    bannerTags.put(activity, tags);
                }
                tags.add(tag);
                return;
            }
            AdLog.warn("MeiZuAds_LifecycleManager", "Failed to register banner activity, activity is destroyed or finishing.");
            return;
        }
        AdLog.warn("MeiZuAds_LifecycleManager", "Failed to register banner activity, activity is null.");
    }

    public void addActivityListener(Activity activity, Set<LifecycleEvent> events, ActivityEventListener listener) {
        // The map is created on first use. An entry whose event set is null, or lacks an event,
        // never receives that event.
        if (activityListeners == null) {
            activityListeners = new HashMap<>();
        }
        activityListeners.put(activity, new ActivityListenerEntry(events, listener));
    }

    public void addLifecycleListener(ForegroundListener listener) {
        // A null listener is ignored here and in removeLifecycleListener.
        if (listener != null) {
            lifecycleListeners.add(listener);
        }
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    /**
     * 注册开屏广告活动页面。
     */
    public void registerSplashActivity(Activity activity) {
        if (activity != null) {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isDestroyed() && !activity.isFinishing())
                    || (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 && !activity.isFinishing())) {
                if (splashActivities == null) {
                    splashActivities = new ArrayList<>();
                    splashActivities.add(new WeakReference<>(activity));
                } else {
                    if (containsActivity(splashActivities, activity)) {
                        AdLog.verbose("MeiZuAds_LifecycleManager", "Activity already exist.");
                    } else {
                        splashActivities.add(new WeakReference<>(activity));
                    }
                }
                return;
            }
            AdLog.warn("MeiZuAds_LifecycleManager", "Failed to register splash activity, activity is destroyed or finishing.");
            return;
        }
        AdLog.warn("MeiZuAds_LifecycleManager", "Failed to register splash activity, activity is null.");
    }

    public void removeLifecycleListener(ForegroundListener listener) {
        if (listener != null) {
            lifecycleListeners.remove(listener);
        }
    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * Both notifiers hold the manager's lock while iterating and call each listener synchronously
     * on the thread that delivered the lifecycle callback.
     */
    private synchronized void notifyForeground() {
        for (ForegroundListener listener : lifecycleListeners) {
            listener.onForeground();
        }
    }

    private synchronized void notifyBackground() {
        for (ForegroundListener listener : lifecycleListeners) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A callback fires only when the activity has an entry and that entry's event set holds
        // the matching event; every lifecycle callback below repeats this check.
        if (activityListeners != null && activityListeners.containsKey(activity)) {
            ActivityListenerEntry entry = activityListeners.get(activity);
            if (entry != null && entry.events != null && entry.events.contains(LifecycleEvent.ON_CREATE)) {
                entry.callback.onLifecycleEvent(LifecycleEvent.ON_CREATE);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activityListeners != null && activityListeners.containsKey(activity)) {
            // The entry goes with its activity, so neither is kept after destroy.
            ActivityListenerEntry entry = activityListeners.remove(activity);
            if (entry != null && entry.events != null && entry.events.contains(LifecycleEvent.ON_DESTROY)) {
                entry.callback.onLifecycleEvent(LifecycleEvent.ON_DESTROY);
            }
        }
        // Each containsActivity check here also prunes collected entries from the list it
        // searches.
        if (containsActivity(videoActivities, activity)) {
            // The controller is fetched from PlatformFactory on every callback rather than stored.
            VideoPlayController controller = (VideoPlayController) PlatformFactory.getComponent(3);
            controller.onDestroy();
        }
        if (containsActivity(splashActivities, activity)) {
            SplashAdStrategy.getInstance().release();
        }
        // Runs whether or not the activity was registered for banners; removing a missing key has
        // no effect.
        bannerTags.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activityListeners != null && activityListeners.containsKey(activity)) {
            ActivityListenerEntry entry = activityListeners.get(activity);
            if (entry != null && entry.events != null && entry.events.contains(LifecycleEvent.ON_PAUSE)) {
                entry.callback.onLifecycleEvent(LifecycleEvent.ON_PAUSE);
            }
        }
        if (containsActivity(videoActivities, activity)) {
            VideoPlayController controller = (VideoPlayController) PlatformFactory.getComponent(3);
            controller.onPause();
        }
        if (containsActivity(splashActivities, activity)) {
            SplashAdStrategy.getInstance().onPause();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activityListeners != null && activityListeners.containsKey(activity)) {
            ActivityListenerEntry entry = activityListeners.get(activity);
            if (entry != null && entry.events != null && entry.events.contains(LifecycleEvent.ON_RESUME)) {
                entry.callback.onLifecycleEvent(LifecycleEvent.ON_RESUME);
            }
        }
        // The emptiness test comes before the add, so only the resume that takes the list from
        // empty to non-empty notifies. For example, A resumes (list empty, foreground notified,
        // list [A]), then B resumes (list [A, B], nothing notified).
        if (foregroundActivities.size() == 0) {
            AdLog.verbose("MeiZuAds_LifecycleManager", "The application is coming to the foreground.");
            notifyForeground();
        }
        // An activity resumed again while still listed is not added a second time.
        if (!containsActivity(foregroundActivities, activity)) {
            foregroundActivities.add(new WeakReference<>(activity));
        }
        if (containsActivity(splashActivities, activity)) {
            SplashAdStrategy.getInstance().onResume();
        }
        if (containsActivity(videoActivities, activity)) {
            VideoPlayController controller = (VideoPlayController) PlatformFactory.getComponent(3);
            controller.onResume();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (activityListeners != null && activityListeners.containsKey(activity)) {
            ActivityListenerEntry entry = activityListeners.get(activity);
            if (entry != null && entry.events != null && entry.events.contains(LifecycleEvent.ON_START)) {
                entry.callback.onLifecycleEvent(LifecycleEvent.ON_START);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activityListeners != null && activityListeners.containsKey(activity)) {
            ActivityListenerEntry entry = activityListeners.get(activity);
            if (entry != null && entry.events != null && entry.events.contains(LifecycleEvent.ON_STOP)) {
                entry.callback.onLifecycleEvent(LifecycleEvent.ON_STOP);
            }
        }
        // Continuing the example, A stops and leaves [B] with no notice, then B stops and leaves
        // [], so background is notified. removeActivity drops collected entries first, so they
        // can't keep the list non-empty.
        removeActivity(foregroundActivities, activity);
        if (foregroundActivities.size() == 0) {
            AdLog.verbose("MeiZuAds_LifecycleManager", "The application is coming into the background.");
            notifyBackground();
        }
        if (containsActivity(splashActivities, activity)) {
            SplashAdStrategy.getInstance().markBackground();
        }
    }

    /**
     * Receives only the events chosen in addActivityListener for its activity.
     */
    public interface ActivityEventListener {
        void onLifecycleEvent(LifecycleEvent event);
    }

    public enum LifecycleEvent {
        /**
         * activity生命周期回调事件，仅用于监听activity生命周期回调。
         */
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
    }

    /**
     * Pairs an activity's event filter with its callback. A null event set turns off every
     * callback for that entry.
     */
    class ActivityListenerEntry {

        public Set<LifecycleEvent> events;
        public ActivityEventListener callback;

        public ActivityListenerEntry(Set<LifecycleEvent> events, ActivityEventListener callback) {
            this.events = events;
            this.callback = callback;
        }
    }
}
