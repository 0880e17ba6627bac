/*
 * Dagger factory that creates ProviderListActivity objects, each with a ThemeRepository fetched
 * from its provider.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProviderListActivity_Factory implements Factory<ProviderListActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private ProviderListActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public ProviderListActivity get() {
    // Makes a new activity per call rather than reusing a previous instance.
    return newInstance(themeRepositoryProvider.get());
  }

  public static ProviderListActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new ProviderListActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Lets a caller with its own repository build the activity without the provider.
   */
  public static ProviderListActivity newInstance(ThemeRepository themeRepository) {
    return new ProviderListActivity(themeRepository);
  }
}
