/*
 * Sets FragEcgRealtime's appPreferences field from a Provider. Each injectMembers call fetches a
 * value from the provider and passes it to the static injectAppPreferences.
 */
package com.evdabex.ecg.record;

import com.evdabex.common.di.ProvidesContext;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragEcgRealtime_MembersInjector implements MembersInjector<FragEcgRealtime> {
  private final Provider<AppPreferences> appPreferencesProvider;

  public FragEcgRealtime_MembersInjector(Provider<AppPreferences> appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static MembersInjector<FragEcgRealtime> create(Provider<AppPreferences> appPreferencesProvider) {
    return new FragEcgRealtime_MembersInjector(appPreferencesProvider);
  }

  @Override
  public void injectMembers(FragEcgRealtime instance) {
    injectAppPreferences(instance, appPreferencesProvider.get());
  }

  @ProvidesContext
  public static void injectAppPreferences(Object instance, Object appPreferences) {

    ((FragEcgRealtime) instance).appPreferences = (AppPreferences) appPreferences;
  }
}
