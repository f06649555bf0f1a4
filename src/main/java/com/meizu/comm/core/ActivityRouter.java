/*
 * Creates an AdActivity for an Intent: the string extra "targetActivity" is looked up in the
 * static activityClasses map, and the class found is instantiated by reflection through its
 * no-argument constructor.
 */
package com.meizu.comm.core;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.HashMap;

public class ActivityRouter {

    public static final ActivityRouter INSTANCE = new ActivityRouter();
    public static final HashMap<String, Class<?>> activityClasses = new HashMap<>();

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    public AdActivity resolveActivity(@NonNull Intent intent) {
        String targetActivity = intent.getStringExtra("targetActivity");
        Class<?> activityClass = activityClasses.get(targetActivity);
        AdActivity activity = null;
        if (activityClass != null) {
            try {
                // Instantiation or access failures are only printed; the caller then gets null, as
                // for a missing extra or an unregistered name.
                activity = (AdActivity) activityClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return activity;
    }
}
