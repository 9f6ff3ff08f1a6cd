// Stand-in for ActiveAndroid's com.activeandroid.annotation.Column (not served by any registry):
// marks a Model field that is stored as a table column.
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Only name is declared, while ActiveAndroid's Column also has notNull, unique, onDelete and
     * index.
     */
    String name() default "";
}
