/*
 * Dagger members injector for RemoteCallLogFragment. create wraps a ThemeRepository provider, and
 * injectMembers asks that provider for a value on every call and assigns it through
 * injectThemeRepository.
 */
package cz.dorvezo.softphone.history.calllog.view;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RemoteCallLogFragment_MembersInjector implements MembersInjector<RemoteCallLogFragment> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private RemoteCallLogFragment_MembersInjector(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public void injectMembers(RemoteCallLogFragment instance) {
    injectThemeRepository(instance, themeRepositoryProvider.get());
  }

  public static MembersInjector<RemoteCallLogFragment> create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new RemoteCallLogFragment_MembersInjector(themeRepositoryProvider);
  }

  /**
   * Assigns the field directly, so it must be visible within this package.
   */
  public static void injectThemeRepository(RemoteCallLogFragment instance,
      ThemeRepository themeRepository) {
    instance.themeRepository = themeRepository;
  }
}
