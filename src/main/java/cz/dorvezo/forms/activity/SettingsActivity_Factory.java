/*
 * Builds SettingsActivity objects for Dagger, and each get() call creates a new one. get()
 * resolves the ThemeRepository provider once per call and hands the result to newInstance(). The
 * static create() only stores the provider. newInstance() skips the provider and uses a repository
 * the caller already has.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsActivity_Factory implements Factory<SettingsActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private SettingsActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public SettingsActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static SettingsActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new SettingsActivity_Factory(themeRepositoryProvider);
  }

  public static SettingsActivity newInstance(ThemeRepository themeRepository) {
    return new SettingsActivity(themeRepository);
  }
}
