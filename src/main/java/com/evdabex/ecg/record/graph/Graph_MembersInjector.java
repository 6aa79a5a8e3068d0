package com.evdabex.ecg.record.graph;

import android.content.Context;

import com.evdabex.common.di.ProvidesContext;

import wc.a_2;

public final class Graph_MembersInjector implements a_2 {
  private final re.a_2 contextProvider;

  public Graph_MembersInjector(re.a_2 contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static a_2 create(re.a_2 contextProvider) {
    return new Graph_MembersInjector(contextProvider);
  }

  @ProvidesContext
  public static void injectContext(Graph instance, Context context) {
    instance.context = context;
  }

  @Override
  public void injectMembers(Object instance) {
    injectMembers((Graph) instance);
  }

  public void injectMembers(Graph instance) {
    // A context is fetched from the provider on every injection, not cached.
    injectContext(instance, (Context) contextProvider.get());
  }
}
