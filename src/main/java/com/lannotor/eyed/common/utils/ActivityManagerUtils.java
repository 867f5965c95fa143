/*
 * Tracks every Activity of the app from creation to destruction, so one screen can finish others
 * by instance or by class. getInstance builds the single tracker and registers it with the
 * Application on its first call. From then on onActivityCreated and onActivityDestroyed keep
 * mActivities in step with the live screens, and finishActivity reads that list.
 */
package com.lannotor.eyed.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.lannotor.eyed.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live Activities (through the Application's lifecycle callbacks, registered when
 * first used) so a flow can close screens of other classes, e.g. the register screen after login.
 */
public class ActivityManagerUtils implements Application.ActivityLifecycleCallbacks {

    private static ActivityManagerUtils instance;
    /**
     * Activities in creation order; only those created after the first getInstance call appear
     * here, because the callbacks are registered there.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    public static synchronized ActivityManagerUtils getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtils();
            // Registered inside the null check, so a second call can't add the callbacks twice and
            // record each Activity twice.
            MyApplication.getInstance().registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    /**
     * Finishes each given Activity, and every live Activity of each given class.
     */
    public void finishActivity(Object... activitiesOrClasses) {
        for (Object target : activitiesOrClasses) {
            if (target instanceof Activity) {
                ((Activity) target).finish();
            } else if (target instanceof Class) {
                // Iterates a copy, so the list can change under the loop (an Activity destroyed
                // meanwhile) without a ConcurrentModificationException.
                for (Activity activity : new ArrayList<>(mActivities)) {
                    // Exact class match, so a subclass of the given class is not finished;
                    // arguments that are neither an Activity nor a Class are skipped.
                    if (activity.getClass() == target) {
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
