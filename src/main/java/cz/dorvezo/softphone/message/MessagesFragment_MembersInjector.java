/*
 * Sets a MessagesFragment's mThemeRepository field from a Provider. injectMembers asks the
 * provider for an instance on each call, while the static injectMThemeRepository assigns a given
 * repository directly. Instances come only from create, as the constructor is private.
 */
package cz.dorvezo.softphone.message;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MessagesFragment_MembersInjector implements MembersInjector<MessagesFragment> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private MessagesFragment_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(MessagesFragment instance) {
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<MessagesFragment> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new MessagesFragment_MembersInjector(mThemeRepositoryProvider);
  }

  public static void injectMThemeRepository(MessagesFragment instance,
      ThemeRepository mThemeRepository) {
    // Direct field assignment requires mThemeRepository to be visible from this package.
    instance.mThemeRepository = mThemeRepository;
  }
}
