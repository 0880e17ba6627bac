/*
 * Dagger members injector for BadgeView. create wraps a ThemeRepository provider, and
 * injectMembers fetches a repository from it on each call and writes it into the view's
 * mThemeRepository field. It writes through the static helper, which callers can also use
 * directly.
 */
package cz.dorvezo.softphone.widget;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class BadgeView_MembersInjector implements MembersInjector<BadgeView> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private BadgeView_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(BadgeView instance) {
    // The provider is asked once per injection; its binding decides whether views share one
    // repository.
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<BadgeView> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new BadgeView_MembersInjector(mThemeRepositoryProvider);
  }

  public static void injectMThemeRepository(BadgeView instance, ThemeRepository mThemeRepository) {
    instance.mThemeRepository = mThemeRepository;
  }
}
