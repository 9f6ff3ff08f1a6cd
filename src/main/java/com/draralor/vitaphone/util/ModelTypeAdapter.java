package com.draralor.vitaphone.util;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson exclusion strategy: skips excludedClass and all its subclasses, and every field whose declaring class
 * equals declaringClass.
 */
public class ModelTypeAdapter implements ExclusionStrategy {
    private final Class<?> excludedClass;
    private final Class<?> declaringClass;

    public ModelTypeAdapter(Class<?> excludedClass, Class<?> declaringClass) {
        this.excludedClass = excludedClass;
        this.declaringClass = declaringClass;
    }

    @Override
    public boolean shouldSkipClass(Class<?> f) {

        // The walk ends at null, past Object or at an interface, so unrelated types are kept.
        if (f == null) return false;

        if (f.equals(excludedClass)) return true;

        // walk up the class hierarchy
        return shouldSkipClass(f.getSuperclass());
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getDeclaringClass().equals(declaringClass);
    }
}
