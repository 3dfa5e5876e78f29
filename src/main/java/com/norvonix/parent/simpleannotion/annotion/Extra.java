/*
 * Field annotation retained at runtime, with one String element that reflection can read.
 */
package com.norvonix.parent.simpleannotion.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Extra {
    // Because the only element is named value, the name may be left out when it is set.
    String value() default "";
}
