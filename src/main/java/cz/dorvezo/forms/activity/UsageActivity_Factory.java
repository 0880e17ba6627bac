/*
 * Dagger factory for UsageActivity. get() creates a new activity each time, with a ThemeRepository
 * taken from the provider given to create(). newInstance() is the same construction step without
 * the provider, for callers that already hold a repository.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UsageActivity_Factory implements Factory<UsageActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private UsageActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public UsageActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static UsageActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new UsageActivity_Factory(themeRepositoryProvider);
  }

  public static UsageActivity newInstance(ThemeRepository themeRepository) {
    return new UsageActivity(themeRepository);
  }
}
