/*
 * Builds CloudphoneAccountActivity objects, which need two dependencies: a ThemeRepository and an
 * AndroidPreferencesRepository. create stores one provider for each, and every get() resolves both
 * and passes them to newInstance, which calls the constructor.
 */
package cz.dorvezo.forms.activity;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CloudphoneAccountActivity_Factory implements Factory<CloudphoneAccountActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private final Provider<AndroidPreferencesRepository> preferencesRepositoryProvider;

  private CloudphoneAccountActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider,
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public CloudphoneAccountActivity get() {
    // The theme provider is asked first, then the preferences provider, and the results go in that
    // order.
    return newInstance(themeRepositoryProvider.get(), preferencesRepositoryProvider.get());
  }

  public static CloudphoneAccountActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider,
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider) {
    return new CloudphoneAccountActivity_Factory(themeRepositoryProvider, preferencesRepositoryProvider);
  }

  // The argument order here must match the constructor's (theme repository, then preferences
  // repository), since both are passed straight through.
  public static CloudphoneAccountActivity newInstance(ThemeRepository themeRepository,
      AndroidPreferencesRepository preferencesRepository) {
    return new CloudphoneAccountActivity(themeRepository, preferencesRepository);
  }
}
