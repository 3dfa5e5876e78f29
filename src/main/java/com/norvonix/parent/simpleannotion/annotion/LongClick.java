/*
 * Method annotation with one int element, retained so reflection can see it at runtime.
 */
package com.norvonix.parent.simpleannotion.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface LongClick {
    // Defaults to -1.
    int value() default -1;
}
