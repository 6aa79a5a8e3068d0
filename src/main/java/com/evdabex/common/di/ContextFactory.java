/*
 * Dagger-style factory that supplies the application context. get delegates to the static
 * provideContext, which asks the module and passes the result through Dagger's null check, so a
 * null from the module raises an exception instead of being injected.
 */
package com.evdabex.common.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContextFactory implements Factory<Context> {
  private final ContextModule module;

  public ContextFactory(ContextModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext(module);
  }

  public static ContextFactory create(ContextModule module) {
    return new ContextFactory(module);
  }

  public static Context provideContext(ContextModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext());
  }
}
