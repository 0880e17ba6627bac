package cz.dorvezo.softphone.widget;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Dagger members injector for DateView. create wraps a ThemeRepository provider, and injectMembers
 * fetches a repository from it on each call and writes it into the view's mThemeRepository field.
 * It writes through the static helper, which callers can also use directly.
 */
public final class DateView_MembersInjector implements MembersInjector<DateView> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private DateView_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(DateView instance) {
    // The provider is asked once per injection; its binding decides whether views share one
    // repository.
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<DateView> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new DateView_MembersInjector(mThemeRepositoryProvider);
  }

  public static void injectMThemeRepository(DateView instance, ThemeRepository mThemeRepository) {
    instance.mThemeRepository = mThemeRepository;
  }
}
