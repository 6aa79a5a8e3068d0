/*
 * Dagger members injector that fills the context field of a Graph from a Provider. injectMembers
 * fetches a Context from the provider and hands it to the static injectContext, which can also be
 * called directly with any Context.
 */
package com.evdabex.ecg.record.graph;

import android.content.Context;

import com.evdabex.common.di.ProvidesContext;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Graph_MembersInjector implements MembersInjector {
  private final Provider contextProvider;

  public Graph_MembersInjector(Provider contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static MembersInjector create(Provider contextProvider) {
    return new Graph_MembersInjector(contextProvider);
  }

  @ProvidesContext
  public static void injectContext(Graph instance, Context context) {
    instance.context = context;
  }

  @Override
  public void injectMembers(Object instance) {
    // The cast means any argument that is not a Graph throws ClassCastException.
    injectMembers((Graph) instance);
  }

  public void injectMembers(Graph instance) {
    injectContext(instance, (Context) contextProvider.get());
  }
}
