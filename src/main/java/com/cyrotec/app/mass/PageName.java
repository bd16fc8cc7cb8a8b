/*
 * Marks an activity class with a readable page name, kept at runtime so reflection can read it.
 */
package com.cyrotec.app.mass;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The page's readable name, "name|description".
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface PageName {
    String value();
}
