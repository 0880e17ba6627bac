/*
 * Dagger members injector for RemoteCallLogVoiceMailDetailFragment. create wraps a ThemeRepository
 * provider. Each injectMembers call asks the provider for a value and hands it to the static
 * injectThemeRepository, which writes it into the fragment's field.
 */
package cz.dorvezo.softphone.history.calllog.view;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RemoteCallLogVoiceMailDetailFragment_MembersInjector implements MembersInjector<RemoteCallLogVoiceMailDetailFragment> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private RemoteCallLogVoiceMailDetailFragment_MembersInjector(
      Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public void injectMembers(RemoteCallLogVoiceMailDetailFragment instance) {
    injectThemeRepository(instance, themeRepositoryProvider.get());
  }

  public static MembersInjector<RemoteCallLogVoiceMailDetailFragment> create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new RemoteCallLogVoiceMailDetailFragment_MembersInjector(themeRepositoryProvider);
  }

  /**
   * Can be called directly with a repository already in hand; the field must be non-private for
   * this assignment.
   */
  public static void injectThemeRepository(RemoteCallLogVoiceMailDetailFragment instance,
      ThemeRepository themeRepository) {
    instance.themeRepository = themeRepository;
  }
}
