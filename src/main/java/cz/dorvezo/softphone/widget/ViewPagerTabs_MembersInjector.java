/*
 * Dagger members injector that fills a ViewPagerTabs' ThemeRepository field. create wraps a
 * provider, and injectMembers asks that provider for a repository on each call and passes it to
 * the static injectMThemeRepository, which writes the field directly, so the field must stay
 * accessible from this package.
 */
package cz.dorvezo.softphone.widget;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ViewPagerTabs_MembersInjector implements MembersInjector<ViewPagerTabs> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private ViewPagerTabs_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(ViewPagerTabs instance) {
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<ViewPagerTabs> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new ViewPagerTabs_MembersInjector(mThemeRepositoryProvider);
  }

  // Static so generated components can set the field without building an injector.
  public static void injectMThemeRepository(ViewPagerTabs instance,
      ThemeRepository mThemeRepository) {
    instance.mThemeRepository = mThemeRepository;
  }
}
