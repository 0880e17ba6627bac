/*
 * Dagger Factory that builds a SelectAccountFragment with its no-argument constructor. It then
 * fills the fragment's theme, preferences and account repository fields from three providers,
 * using the static setters in SelectAccountFragment_MembersInjector. Instances come only from
 * create, which stores the providers. Each call to get produces a new fragment and calls every
 * provider's get once.
 */
package cz.dorvezo.softphone.app;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.libsoftphone.account.AndroidAccountRepository;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SelectAccountFragment_Factory implements Factory<SelectAccountFragment> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private final Provider<AndroidPreferencesRepository> mPreferencesRepositoryProvider;

  private final Provider<AndroidAccountRepository> mAccountRepositoryProvider;

  private SelectAccountFragment_Factory(
      Provider<ThemeRepository> mThemeRepositoryProvider,
      Provider<AndroidPreferencesRepository> mPreferencesRepositoryProvider,
      Provider<AndroidAccountRepository> mAccountRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
    this.mPreferencesRepositoryProvider = mPreferencesRepositoryProvider;
    this.mAccountRepositoryProvider = mAccountRepositoryProvider;
  }

  @Override
  public SelectAccountFragment get() {
    // Construction and field injection are separate steps. The three fields stay null until the
    // inject calls below run, so the fragment's constructor can't rely on them.
    SelectAccountFragment instance = newInstance();
    SelectAccountFragment_MembersInjector.injectMThemeRepository(instance, mThemeRepositoryProvider.get());
    SelectAccountFragment_MembersInjector.injectMPreferencesRepository(instance, mPreferencesRepositoryProvider.get());
    SelectAccountFragment_MembersInjector.injectMAccountRepository(instance, mAccountRepositoryProvider.get());
    return instance;
  }

  public static SelectAccountFragment_Factory create(
      Provider<ThemeRepository> mThemeRepositoryProvider,
      Provider<AndroidPreferencesRepository> mPreferencesRepositoryProvider,
      Provider<AndroidAccountRepository> mAccountRepositoryProvider) {
    return new SelectAccountFragment_Factory(mThemeRepositoryProvider, mPreferencesRepositoryProvider, mAccountRepositoryProvider);
  }

  /**
   * Plain construction with no field injection, for callers that inject the members themselves.
   */
  public static SelectAccountFragment newInstance() {
    return new SelectAccountFragment();
  }
}
