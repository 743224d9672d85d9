/*
 * Finds the Activity behind a view, checks whether an activity is its task's root, and decides
 * whether leaving the current screen should lead to the main screen. shouldBackHome reads this
 * app's tasks from ActivityManager on API 23 and up and falls back to the top running task below
 * that, turning any exception into false.
 */
package com.bellevio.weather.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.bellevio.weather.mvp.ui.activity.MainActivity;

import java.util.List;

public class ActivityUtil {

    /**
     * Walks up the parent chain until a view's context is an Activity, and returns null for a null
     * view or when a parent is not a View. A context that only wraps an Activity is not unwrapped.
     */
    public static Activity findActivity(View view) {
        if (view == null) {
            return null;
        }
        View temp = view;
        while (!(temp.getContext() instanceof Activity)) {
            if (temp.getParent() instanceof View) {
                temp = (View) temp.getParent();
            } else {
                return null;
            }
        }
        return (Activity) temp.getContext();
    }

    /**
     * True when the activity is the only one left in its task, so going back from it would leave
     * the app instead of returning to another screen of it.
     */
    public static boolean isLastActivity(Activity activity) {
        return activity != null && activity.isTaskRoot();
    }

    /**
     * True when a task holds exactly one activity and its base activity is not MainActivity; a
     * null context or any other exception yields false.
     */
    public static boolean shouldBackHome(Context context) {
        try{
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) return false;
            // android 6.0及以上
            if (Build.VERSION.SDK_INT >= 23) {
                boolean needBackHome = false;
                List<ActivityManager.AppTask> tasks = am.getAppTasks();
                LogUtil.d("needBackHome", tasks.size() + "");
                // The first matching task ends the loop; tasks with no info or no base activity
                // are skipped.
                for (ActivityManager.AppTask task: tasks) {
                    if (task.getTaskInfo() != null) {
                        ComponentName componentName = task.getTaskInfo().baseActivity;
                        if (componentName != null && !TextUtils.equals(componentName.getClassName(), MainActivity.class.getName())) {
                            if (task.getTaskInfo().numActivities == 1) {
                                needBackHome = true;
                                LogUtil.d("needBackHome", "not equals main");
                                break;
                            }
                        }
                    }
                }
                return needBackHome;
            } else if (Build.VERSION.SDK_INT >= 21) {
                return shouldBackHomeFromRunningTasks(am);
            } else {
                return shouldBackHomeFromRunningTasks(am);
            }
        }catch (Exception e){
            return false;
        }
    }

    /**
     * Same rule as the loop above, applied only to the top task from getRunningTasks(1); a null or
     * empty list gives false.
     */
    private static boolean shouldBackHomeFromRunningTasks(final ActivityManager am) {
        boolean needBackHome = false;
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() != 0) {
            ComponentName topActivity = runningTaskInfos.get(0).topActivity;
            if (topActivity != null && runningTaskInfos.get(0) != null && !TextUtils.equals(topActivity.getClassName(), MainActivity.class.getName())) {
                if (runningTaskInfos.get(0).numActivities == 1) {
                    needBackHome = true;
                }
            }
        }
        return needBackHome;
    }

}
