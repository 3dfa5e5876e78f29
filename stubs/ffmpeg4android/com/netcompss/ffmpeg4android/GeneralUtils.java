// Stand-in for ffmpeg4android (com.netcompss.ffmpeg4android.GeneralUtils): helpers around an
// ffmpeg run: the storage permission, splitting a command line, deleting a file and reading the
// run's status from its log (vk.log).
package com.netcompss.ffmpeg4android;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeneralUtils {

    /** Lines the run writes to its log when it ends. */
    static final String LOG_FINISHED_OK = "ffmpeg4android: Finished OK";
    static final String LOG_FAILED = "ffmpeg4android: Failed";

    private static final int PERMISSION_REQUEST = 1;

    /** From Android 6 on, asks for external storage writing if it is not granted yet. */
    public static void checkForPermissionsMAndAbove(Activity activity, boolean askUser) {
        if (Build.VERSION.SDK_INT < 23 || !askUser) {
            return;
        }
        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST);
        }
    }

    /** Splits a command line at spaces; double quotes keep a part with spaces together. */
    public static String[] utilConvertToComplex(String command) {
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (any) {
                    parts.add(cur.toString());
                    cur.setLength(0);
                    any = false;
                }
            } else {
                cur.append(c);
                any = true;
            }
        }
        if (any) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    public static boolean deleteFileUtil(String path) {
        return new File(path).delete();
    }

    /** The status of the last run as its log tells it. */
    public static String getReturnCodeFromLog(String logPath) {
        String status = "Transcoding Status: Unknown";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(logPath));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(LOG_FINISHED_OK)) {
                    status = "Transcoding Status: Finished OK";
                } else if (line.contains(LOG_FAILED)) {
                    status = "Transcoding Status: Failed";
                }
            }
        } catch (IOException e) {
            status = "Transcoding Status: Failed";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                    // the status is already read
                }
            }
        }
        return status;
    }
}
