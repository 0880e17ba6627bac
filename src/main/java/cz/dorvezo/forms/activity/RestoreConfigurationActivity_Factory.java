/*
 * Dagger factory for RestoreConfigurationActivity, giving each new instance a ThemeRepository
 * taken from its provider.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RestoreConfigurationActivity_Factory implements Factory<RestoreConfigurationActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private RestoreConfigurationActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public RestoreConfigurationActivity get() {
    // Nothing is cached: each request pulls the repository again and constructs another activity.
    return newInstance(themeRepositoryProvider.get());
  }

  /**
   * The private constructor leaves this static method as the only way to obtain a factory.
   */
  public static RestoreConfigurationActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new RestoreConfigurationActivity_Factory(themeRepositoryProvider);
  }

  /**
   * Builds the activity from an explicit repository.
   */
  public static RestoreConfigurationActivity newInstance(ThemeRepository themeRepository) {
    return new RestoreConfigurationActivity(themeRepository);
  }
}
