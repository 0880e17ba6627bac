/*
 * Builds PhoneActivity instances for the dependency-injection graph. create stores the
 * ThemeRepository provider. Each get call pulls a repository from it and hands it to newInstance,
 * which calls the constructor directly and returns a new activity every time.
 */
package cz.dorvezo.cloudsoftphone.registration;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class PhoneActivity_Factory implements Factory<PhoneActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private PhoneActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public PhoneActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static PhoneActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new PhoneActivity_Factory(themeRepositoryProvider);
  }

  public static PhoneActivity newInstance(ThemeRepository themeRepository) {
    return new PhoneActivity(themeRepository);
  }
}
