/*
 * Method annotation kept at runtime, so reflection can read its one int element.
 */
package com.norvonix.parent.simpleannotion.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface AfterTextChanged {
    // Defaults to -1 when the element is left out.
    int value() default -1;
}
