package com.evdabex.common.di;

import android.content.Context;

@SuppressWarnings("unused")
public class ContextModule {

  private Context context;

  /**
   * Constructs a ContextModule which provides dependencies for Dagger 2 injected classes.
   *
   * @param context the application {@link Context}.
   */
  public ContextModule(Context context) {
    // Keeps only the application context, so the module never holds an Activity that could outlive
    // its screen.
    this.context = context.getApplicationContext();
  }

  /**
   * Provides injectable application {@link Context} instance.
   *
   * @return a {@link Context} the application context.
   */
  @ProvidesContext
  Context provideContext() {
    return context;
  }
}
