package com.evdabex.common.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Defines annotation that marks all functions for providing context.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ProvidesContext {
}
