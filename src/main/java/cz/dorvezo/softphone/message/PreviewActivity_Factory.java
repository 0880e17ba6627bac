/*
 * Dagger factory for PreviewActivity. Each get asks the ThemeRepository provider for a value and
 * passes it to the constructor through newInstance. create wraps a provider, while newInstance
 * builds an instance directly from a given repository.
 */
package cz.dorvezo.softphone.message;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PreviewActivity_Factory implements Factory<PreviewActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private PreviewActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public PreviewActivity get() {
    // The provider is consulted on every call; whether it returns the same repository each time is
    // up to its scope.
    return newInstance(themeRepositoryProvider.get());
  }

  public static PreviewActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new PreviewActivity_Factory(themeRepositoryProvider);
  }

  public static PreviewActivity newInstance(ThemeRepository themeRepository) {
    return new PreviewActivity(themeRepository);
  }
}
