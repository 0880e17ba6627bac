/*
 * A Dagger members injector for QuickDialFragment. It holds providers for a ThemeRepository and an
 * AndroidPreferencesRepository. On each injectMembers call it takes one value from each provider
 * and assigns it straight to the fragment's mThemeRepository and mPreferencesRepository fields.
 */
package cz.dorvezo.softphone.quickdial;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class QuickDialFragment_MembersInjector implements MembersInjector<QuickDialFragment> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private final Provider<AndroidPreferencesRepository> mPreferencesRepositoryProvider;

  private QuickDialFragment_MembersInjector(
      Provider<ThemeRepository> mThemeRepositoryProvider,
      Provider<AndroidPreferencesRepository> mPreferencesRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
    this.mPreferencesRepositoryProvider = mPreferencesRepositoryProvider;
  }

  @Override
  public void injectMembers(QuickDialFragment instance) {
    // The theme repository is assigned before the preferences repository, and each provider is
    // queried once per call.
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
    injectMPreferencesRepository(instance, mPreferencesRepositoryProvider.get());
  }

  public static MembersInjector<QuickDialFragment> create(
      Provider<ThemeRepository> mThemeRepositoryProvider,
      Provider<AndroidPreferencesRepository> mPreferencesRepositoryProvider) {
    return new QuickDialFragment_MembersInjector(mThemeRepositoryProvider, mPreferencesRepositoryProvider);
  }

  public static void injectMThemeRepository(QuickDialFragment instance,
      ThemeRepository mThemeRepository) {
    // The field is written directly with no setter, so it must be accessible from this package.
    instance.mThemeRepository = mThemeRepository;
  }

  public static void injectMPreferencesRepository(QuickDialFragment instance,
      AndroidPreferencesRepository mPreferencesRepository) {
    // Like the theme field, this assignment is also reachable on its own through this static
    // method, without going through injectMembers.
    instance.mPreferencesRepository = mPreferencesRepository;
  }
}
