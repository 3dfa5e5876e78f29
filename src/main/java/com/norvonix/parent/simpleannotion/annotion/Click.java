/*
 * Method annotation visible at runtime, with a single int element.
 */
package com.norvonix.parent.simpleannotion.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Click {

    // When it is omitted, as in a bare @Click, the element yields -1.
    int value() default -1;

}
