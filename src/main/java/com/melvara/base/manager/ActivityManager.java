package com.melvara.base.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities (BaseActivity adds itself in onCreate and leaves in onDestroy) so the
 * whole app can be closed at once.
 */
public class ActivityManager {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addActivity(Activity activity) {
        // The same instance is never registered twice.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every open activity of the given class.
     */
    public synchronized void finishActivity(Class<? extends Activity> cls) {
        // A copy is looped so the list can change while activities finish. The class must match
        // exactly, so subclasses stay open.
        for (Activity activity : new ArrayList<>(mActivities)) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 退出应用: finishes every open activity, newest first.
     */
    public synchronized void appExit() {
        List<Activity> activities = new ArrayList<>(mActivities);
        // Cleared first, so the removeActivity calls from later onDestroy find nothing left.
        mActivities.clear();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
