/*
 * Marker annotation kept in class files but not visible at runtime.
 */
package com.evdabex.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface PublicApi { }
