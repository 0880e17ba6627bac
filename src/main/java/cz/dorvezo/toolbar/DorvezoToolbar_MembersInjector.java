/*
 * Fills the themeRepository field of a DorvezoToolbar. injectMembers takes a value from the held
 * provider on each call. The static injectThemeRepository writes the field directly, so the field
 * must stay visible within the package.
 */
package cz.dorvezo.toolbar;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DorvezoToolbar_MembersInjector implements MembersInjector<DorvezoToolbar> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private DorvezoToolbar_MembersInjector(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public void injectMembers(DorvezoToolbar instance) {
    injectThemeRepository(instance, themeRepositoryProvider.get());
  }

  public static MembersInjector<DorvezoToolbar> create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new DorvezoToolbar_MembersInjector(themeRepositoryProvider);
  }

  public static void injectThemeRepository(DorvezoToolbar instance,
      ThemeRepository themeRepository) {
    instance.themeRepository = themeRepository;
  }
}
