/*
 * Dagger members injector that fills a TabView's ThemeRepository field. create wraps a provider,
 * and injectMembers asks that provider for a repository on each call and passes it to the static
 * injectMThemeRepository, which writes the field directly, so the field must stay accessible from
 * this package.
 */
package cz.dorvezo.softphone.widget;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TabView_MembersInjector implements MembersInjector<TabView> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private TabView_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(TabView instance) {
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<TabView> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new TabView_MembersInjector(mThemeRepositoryProvider);
  }

  // Static so generated components can set the field without building an injector.
  public static void injectMThemeRepository(TabView instance, ThemeRepository mThemeRepository) {
    instance.mThemeRepository = mThemeRepository;
  }
}
