/*
 * Field annotation retained at runtime, holding one String element.
 */
package com.norvonix.parent.simpleannotion.annotion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface EFragmentArg {
    // Because the only element is named value, callers can write @EFragmentArg("...") without the
    // element name.
    String value() default "";
}
