/*
 * Without @Retention it is recorded in class files only and cannot be read through reflection at
 * runtime.
 */
package com.norvonix.parent.simpleannotion.annotion;

public @interface Id {

}
