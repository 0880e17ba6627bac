/*
 * Builds PasscodeActivity instances for the dependency-injection graph. create wraps the
 * ThemeRepository provider once. Each get call asks that provider for a repository and passes it
 * to newInstance, which calls the constructor directly, so every call yields a new activity
 * object.
 */
package cz.dorvezo.cloudsoftphone.registration;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PasscodeActivity_Factory implements Factory<PasscodeActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private PasscodeActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public PasscodeActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static PasscodeActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new PasscodeActivity_Factory(themeRepositoryProvider);
  }

  public static PasscodeActivity newInstance(ThemeRepository themeRepository) {
    return new PasscodeActivity(themeRepository);
  }
}
