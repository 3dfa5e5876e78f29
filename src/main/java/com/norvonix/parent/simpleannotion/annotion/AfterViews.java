/*
 * Method marker with no elements, kept at runtime so reflection can find the methods it marks.
 */
package com.norvonix.parent.simpleannotion.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AfterViews {
}
