/*
 * Handles any uncaught exception on a thread it is installed on: it logs a marker, prints the
 * stack trace, logs the message, then calls AppManager's killAppStoreProcess.
 */
package com.norvonix.parent.common.util;

import android.util.Log;

import com.norvonix.parent.manager.AppManager;

public class UEHandler implements Thread.UncaughtExceptionHandler{

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("bbclog", "bbcteacher uncaughtException occured.");

        ex.printStackTrace();

        Log.e("bbclog", "Caused by: java.com.bbc.teacher:" + ex.getLocalizedMessage());

        Log.e("bbclog", "bbcteacher exit." + ex.getMessage());

        AppManager.getInstance().killAppStoreProcess();
    }

}
