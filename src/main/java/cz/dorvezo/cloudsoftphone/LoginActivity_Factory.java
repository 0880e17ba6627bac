/*
 * Creates LoginActivity objects for Dagger by passing a ThemeRepository to the LoginActivity
 * constructor. get fetches the repository from the stored Provider on each call and hands it to
 * newInstance, so every call builds a new activity. create wraps a Provider, and newInstance can
 * also be called directly with a repository.
 */
package cz.dorvezo.cloudsoftphone;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings("rawtypes")
public final class LoginActivity_Factory implements Factory<LoginActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private LoginActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public LoginActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static LoginActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new LoginActivity_Factory(themeRepositoryProvider);
  }

  public static LoginActivity newInstance(ThemeRepository themeRepository) {
    return new LoginActivity(themeRepository);
  }
}
