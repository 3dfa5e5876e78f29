package com.norvonix.parent;

/**
 * Settings the screens share while the app runs.
 */
public class AppConfig {

	/** How many more pictures the picker may hand back to the screen that opens it. */
	public static int max_pic = Constants.PIC_MAX_SIZE;

	/** Raised when a parent publishes something that belongs in the growth record. */
	public static boolean notiGrow = false;
}
