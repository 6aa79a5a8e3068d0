package com.evdabex.common.di;

import android.content.Context;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ContextFactory implements dagger.internal.c_2 {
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
    return (Context) dagger.internal.b_2.d(instance.provideContext());
  }
}
