/*
 * Builds ContactDetailActivity instances for a Dagger graph. create wraps two providers, and each
 * get call pulls a value from each provider and hands both to newInstance, which calls the
 * constructor directly.
 */
package cz.dorvezo.softphone.contact;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactDetailActivity_Factory implements Factory<ContactDetailActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private final Provider<AndroidPreferencesRepository> preferencesRepositoryProvider;

  private ContactDetailActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider,
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
    this.preferencesRepositoryProvider = preferencesRepositoryProvider;
  }

  @Override
  public ContactDetailActivity get() {
    // Both providers are queried on every call, so whether instances are shared depends on the
    // providers, not on this factory.
    return newInstance(themeRepositoryProvider.get(), preferencesRepositoryProvider.get());
  }

  public static ContactDetailActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider,
      Provider<AndroidPreferencesRepository> preferencesRepositoryProvider) {
    return new ContactDetailActivity_Factory(themeRepositoryProvider, preferencesRepositoryProvider);
  }

  /**
   * Static entry that bypasses the providers, for callers that already hold both dependencies.
   */
  public static ContactDetailActivity newInstance(ThemeRepository themeRepository,
      AndroidPreferencesRepository preferencesRepository) {
    return new ContactDetailActivity(themeRepository, preferencesRepository);
  }
}
