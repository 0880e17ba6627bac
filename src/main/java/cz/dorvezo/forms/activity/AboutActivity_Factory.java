/*
 * Builds AboutActivity objects for Dagger. create stores a ThemeRepository provider; each get()
 * asks that provider for a repository and passes it to newInstance, which calls the activity's
 * injected constructor directly.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AboutActivity_Factory implements Factory<AboutActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private AboutActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public AboutActivity get() {
    // Each call builds a new activity, because the factory keeps no instance of its own.
    return newInstance(themeRepositoryProvider.get());
  }

  public static AboutActivity_Factory create(Provider<ThemeRepository> themeRepositoryProvider) {
    return new AboutActivity_Factory(themeRepositoryProvider);
  }

  public static AboutActivity newInstance(ThemeRepository themeRepository) {
    return new AboutActivity(themeRepository);
  }
}
