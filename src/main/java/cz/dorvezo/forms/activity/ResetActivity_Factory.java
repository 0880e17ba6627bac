/*
 * Dagger factory that builds ResetActivity from a ThemeRepository supplied through a provider.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ResetActivity_Factory implements Factory<ResetActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private ResetActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public ResetActivity get() {
    // The provider is consulted on each call, and every call yields a new activity.
    return newInstance(themeRepositoryProvider.get());
  }

  public static ResetActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new ResetActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Plain construction path that takes the repository directly.
   */
  public static ResetActivity newInstance(ThemeRepository themeRepository) {
    return new ResetActivity(themeRepository);
  }
}
