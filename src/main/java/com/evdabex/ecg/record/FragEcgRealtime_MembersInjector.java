package com.evdabex.ecg.record;

import com.evdabex.common.di.ProvidesContext;

import wc.a_2;

public final class FragEcgRealtime_MembersInjector implements a_2<FragEcgRealtime> {
  private final re.a_2<AppPreferences> appPreferencesProvider;

  public FragEcgRealtime_MembersInjector(re.a_2<AppPreferences> appPreferencesProvider) {
    this.appPreferencesProvider = appPreferencesProvider;
  }

  public static a_2<FragEcgRealtime> create(re.a_2<AppPreferences> appPreferencesProvider) {
    return new FragEcgRealtime_MembersInjector(appPreferencesProvider);
  }

  @Override
  public void injectMembers(FragEcgRealtime instance) {
    // Asks the provider on every injection instead of holding one value.
    injectAppPreferences(instance, appPreferencesProvider.get());
  }

  @ProvidesContext
  public static void injectAppPreferences(Object instance, Object appPreferences) {

    ((FragEcgRealtime) instance).appPreferences = (AppPreferences) appPreferences;
  }
}
