/*
 * Dagger factory that supplies ExceptionSettingsActivity instances, each built with a
 * ThemeRepository drawn from the stored provider.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ExceptionSettingsActivity_Factory implements Factory<ExceptionSettingsActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private ExceptionSettingsActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public ExceptionSettingsActivity get() {
    // A new instance per call; the provider is consulted every time.
    return newInstance(themeRepositoryProvider.get());
  }

  public static ExceptionSettingsActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new ExceptionSettingsActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Direct construction path used with a repository already in hand, bypassing the provider.
   */
  public static ExceptionSettingsActivity newInstance(ThemeRepository themeRepository) {
    return new ExceptionSettingsActivity(themeRepository);
  }
}
