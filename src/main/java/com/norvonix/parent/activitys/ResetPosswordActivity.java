/*
 * Declares an empty class that LoginActivity names as its reset target.
 */
package com.norvonix.parent.activitys;

public class ResetPosswordActivity {
}
