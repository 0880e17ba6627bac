/*
 * Dagger MembersInjector that writes the theme, preferences and account repositories into an
 * existing SelectAccountFragment. injectMembers takes one value from each stored provider and
 * passes it to the matching static setter. SelectAccountFragment_Factory calls the same setters
 * after it constructs a fragment. The setters assign the fragment's fields directly, so those
 * fields can't be private.
 */
package cz.dorvezo.softphone.app;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class SelectAccountFragment_MembersInjector implements MembersInjector<SelectAccountFragment> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private final Provider<AndroidPreferencesRepository> mPreferencesRepositoryProvider;

  private final Provider<AndroidAccountRepository> mAccountRepositoryProvider;

  private SelectAccountFragment_MembersInjector(
      Provider<ThemeRepository> mThemeRepositoryProvider,
      Provider<AndroidPreferencesRepository> mPreferencesRepositoryProvider,
      Provider<AndroidAccountRepository> mAccountRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
    this.mPreferencesRepositoryProvider = mPreferencesRepositoryProvider;
    this.mAccountRepositoryProvider = mAccountRepositoryProvider;
  }

  /**
   * Each call asks every provider again, so whether the fragment receives a shared or a fresh
   * repository depends on how each provider behaves.
   */
  @Override
  public void injectMembers(SelectAccountFragment instance) {
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
    injectMPreferencesRepository(instance, mPreferencesRepositoryProvider.get());
    injectMAccountRepository(instance, mAccountRepositoryProvider.get());
  }

  public static MembersInjector<SelectAccountFragment> create(
      Provider<ThemeRepository> mThemeRepositoryProvider,
      Provider<AndroidPreferencesRepository> mPreferencesRepositoryProvider,
      Provider<AndroidAccountRepository> mAccountRepositoryProvider) {
    return new SelectAccountFragment_MembersInjector(mThemeRepositoryProvider, mPreferencesRepositoryProvider, mAccountRepositoryProvider);
  }

  /**
   * Overwrites any value already in the field; a null argument is simply assigned.
   */
  public static void injectMThemeRepository(SelectAccountFragment instance,
      ThemeRepository mThemeRepository) {
    instance.mThemeRepository = mThemeRepository;
  }

  public static void injectMPreferencesRepository(SelectAccountFragment instance,
      AndroidPreferencesRepository mPreferencesRepository) {
    instance.mPreferencesRepository = mPreferencesRepository;
  }

  public static void injectMAccountRepository(SelectAccountFragment instance,
      AndroidAccountRepository mAccountRepository) {
    instance.mAccountRepository = mAccountRepository;
  }
}
