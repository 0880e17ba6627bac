/*
 * Builds WebRegistrationActivity instances for the dependency-injection graph. create keeps the
 * ThemeRepository provider. Every get call takes a repository from that provider and passes it to
 * newInstance, which invokes the constructor directly, so each call returns a separate activity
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
public final class WebRegistrationActivity_Factory implements Factory<WebRegistrationActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private WebRegistrationActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public WebRegistrationActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static WebRegistrationActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new WebRegistrationActivity_Factory(themeRepositoryProvider);
  }

  public static WebRegistrationActivity newInstance(ThemeRepository themeRepository) {
    return new WebRegistrationActivity(themeRepository);
  }
}
