/*
 * Queries ActivityManager for running tasks or running services and reports whether any entry
 * matches a given package name or uid.
 */
package com.norvonix.parent.commutils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class SystemUtils {

    /**
     * Returns true when the base activity of any of the first 100 running tasks belongs to
     * packageName; an empty list returns false.
     */
    public static boolean isAppRunning(Context context, String packageName){
        boolean isAppRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(100);

        if(list.size() > 0){
            for(ActivityManager.RunningTaskInfo info : list){
                if(info.baseActivity.getPackageName().equals(packageName)){
                    isAppRunning = true;
                    break;
                }
            }
        }
        return isAppRunning;
    }


    /**
     * Checks running services rather than the process list: returns true when any of up to 200
     * reported services runs under the given uid.
     */
    public static boolean isProcessRunning(Context context, int uid) {
        boolean isProcessLiving = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(200);
        if (runningServiceInfos.size() > 0) {
            for (ActivityManager.RunningServiceInfo processInfo : runningServiceInfos) {
               if(uid == processInfo.uid){
                   isProcessLiving = true;
                   break;
               }
            }
        }
        return isProcessLiving;
    }

}
