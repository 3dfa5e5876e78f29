// Stand-in for ffmpeg4android (com.netcompss.ffmpeg4android.CommandValidationException): thrown
// when a command is not a valid ffmpeg command.
package com.netcompss.ffmpeg4android;

public class CommandValidationException extends Exception {
    public CommandValidationException(String message) {
        super(message);
    }
}
