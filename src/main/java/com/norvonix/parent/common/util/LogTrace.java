/*
 * Writes log lines under the single tag "bbclog". The one-argument trace always logs at error
 * level: it writes the text "java.lang.NullPointerException" for a null message and the decimal
 * text for an int. The two-argument form picks info, warn or error by level and drops a null
 * message.
 */
package com.norvonix.parent.common.util;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogTrace {

    private static final String TAGINFO = "bbclog";

    public static void trace(String msg){
        Log.e(TAGINFO, msg==null?"java.lang.NullPointerException":msg);
    }
    public static void trace(int msg){
        trace(msg+"");
    }
    public static void trace(String msg, int level){
        if(msg != null){
            switch (level) {
                case 1:
                    Log.i(TAGINFO, msg);
                    break;
                case 2:
                    Log.w(TAGINFO, msg);
                    break;
                case 3:
                    Log.e(TAGINFO, msg);
                    break;
                // Any level other than 1, 2 or 3, including 0 and negatives, logs at info.
                default:
                    Log.i(TAGINFO, msg);
                    break;
            }
        }
    }


}
