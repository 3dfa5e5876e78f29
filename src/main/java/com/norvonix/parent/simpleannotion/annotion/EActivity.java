/*
 * Type-level annotation kept at runtime, carrying one int element read through reflection.
 */
package com.norvonix.parent.simpleannotion.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface EActivity {
    // Defaults to -1.
    int value() default -1;
}
