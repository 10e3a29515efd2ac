/*
 * Kept at runtime so the bounds can be read by reflection. Each default is the widest value of its
 * type, so an unset bound limits nothing; intMin = 1 alone leaves the upper limit at
 * Integer.MAX_VALUE.
 */
package dev.evtetec.sdmshop2.libs.shop.components.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Bounds of a number field in the editor: the int pair for whole numbers, the double pair else.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ComponentNumberRange {

    int intMin() default Integer.MIN_VALUE;

    int intMax() default Integer.MAX_VALUE;

    /**
     * This is -Double.MAX_VALUE rather than Double.MIN_VALUE, because Double.MIN_VALUE is the
     * smallest positive double.
     */
    double doubleMin() default -Double.MAX_VALUE;

    double doubleMax() default Double.MAX_VALUE;
}
