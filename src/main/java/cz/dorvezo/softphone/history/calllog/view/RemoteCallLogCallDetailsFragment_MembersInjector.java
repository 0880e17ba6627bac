/*
 * Dagger members injector that sets the themeRepository field of a
 * RemoteCallLogCallDetailsFragment. create wraps a provider, and each injectMembers call asks that
 * provider for a value and assigns it through the static injectThemeRepository helper.
 */
package cz.dorvezo.softphone.history.calllog.view;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class RemoteCallLogCallDetailsFragment_MembersInjector implements MembersInjector<RemoteCallLogCallDetailsFragment> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private RemoteCallLogCallDetailsFragment_MembersInjector(
      Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public void injectMembers(RemoteCallLogCallDetailsFragment instance) {
    injectThemeRepository(instance, themeRepositoryProvider.get());
  }

  public static MembersInjector<RemoteCallLogCallDetailsFragment> create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new RemoteCallLogCallDetailsFragment_MembersInjector(themeRepositoryProvider);
  }

  /**
   * Writes straight to the field, so themeRepository must stay non-private for this same-package
   * assignment to compile.
   */
  public static void injectThemeRepository(RemoteCallLogCallDetailsFragment instance,
      ThemeRepository themeRepository) {
    instance.themeRepository = themeRepository;
  }
}
