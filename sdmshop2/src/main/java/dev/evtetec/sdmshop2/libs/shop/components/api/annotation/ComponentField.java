/*
 * Kept at runtime because ShopComponentRegistry finds these fields by reflection. The two
 * attributes are not read by the registry.
 */
package dev.evtetec.sdmshop2.libs.shop.components.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a component field as saved and editable. A provider ("sdm:catalog_ids", "sdm:money_ids")
 * gives the editor a list of values to choose from.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ComponentField {

    String provider() default "";

    boolean allowCustom() default false;
}
