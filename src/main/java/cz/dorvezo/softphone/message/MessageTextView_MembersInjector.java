/*
 * Sets a MessageTextView's mThemeRepository field from a Provider. injectMembers asks the provider
 * for an instance on each call, while the static injectMThemeRepository assigns a given repository
 * directly. Instances come only from create, as the constructor is private.
 */
package cz.dorvezo.softphone.message;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MessageTextView_MembersInjector implements MembersInjector<MessageTextView> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private MessageTextView_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(MessageTextView instance) {
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<MessageTextView> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new MessageTextView_MembersInjector(mThemeRepositoryProvider);
  }

  public static void injectMThemeRepository(MessageTextView instance,
      ThemeRepository mThemeRepository) {
    // Direct field assignment requires mThemeRepository to be visible from this package.
    instance.mThemeRepository = mThemeRepository;
  }
}
