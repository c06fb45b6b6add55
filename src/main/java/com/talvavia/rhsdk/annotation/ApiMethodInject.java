package com.talvavia.rhsdk.annotation;

import com.talvavia.rhsdk.ApiMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the plug-in interface method that ApiDispatcher calls for an ApiMethod.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiMethodInject {
    ApiMethod method();
}
