/*
 * Sets the theme repository field of a KeypadFragment from a Dagger provider. create wraps the
 * provider. On each call, injectMembers asks the provider for a value and passes it to the static
 * helper. The helper assigns mThemeRepository directly, so that field must be visible from this
 * package.
 */
package cz.dorvezo.softphone.keypad;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class KeypadFragment_MembersInjector implements MembersInjector<KeypadFragment> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private KeypadFragment_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(KeypadFragment instance) {
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<KeypadFragment> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new KeypadFragment_MembersInjector(mThemeRepositoryProvider);
  }

  public static void injectMThemeRepository(KeypadFragment instance,
      ThemeRepository mThemeRepository) {
    instance.mThemeRepository = mThemeRepository;
  }
}
