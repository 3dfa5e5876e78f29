// Stand-in for ffmpeg4android (com.netcompss.loader.LoadJNI): runs an ffmpeg command. There is no
// ffmpeg library here, so a valid command is not carried out: the run writes the command and a
// failure line to vk.log in the work folder, which GeneralUtils.getReturnCodeFromLog then reads
// as "Failed".
package com.netcompss.loader;

import android.content.Context;

import com.netcompss.ffmpeg4android.CommandValidationException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class LoadJNI {

    public void run(String[] args, String workFolder, Context context) throws CommandValidationException {
        if (args == null || args.length < 2 || !"ffmpeg".equals(args[0])) {
            throw new CommandValidationException("not an ffmpeg command");
        }
        StringBuilder command = new StringBuilder();
        for (String a : args) {
            command.append(a).append(' ');
        }
        Writer log = null;
        try {
            log = new FileWriter(new File(workFolder, "vk.log"), true);
            log.write("command: " + command.toString().trim() + "\n");
            log.write("no ffmpeg library on this device\n");
            log.write("ffmpeg4android: Failed\n");
        } catch (IOException e) {
            // without a log the status reads as failed too
        } finally {
            if (log != null) {
                try {
                    log.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
        }
    }

    /** Asks a running command to stop; nothing runs here. */
    public void fExit(Context context) {
    }
}
