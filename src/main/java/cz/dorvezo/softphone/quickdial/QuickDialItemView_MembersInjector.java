/*
 * A Dagger members injector for QuickDialItemView. On each injectMembers call it takes one
 * ThemeRepository from its provider and assigns it to the view's mThemeRepository field.
 */
package cz.dorvezo.softphone.quickdial;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class QuickDialItemView_MembersInjector implements MembersInjector<QuickDialItemView> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private QuickDialItemView_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(QuickDialItemView instance) {
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<QuickDialItemView> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new QuickDialItemView_MembersInjector(mThemeRepositoryProvider);
  }

  public static void injectMThemeRepository(QuickDialItemView instance,
      ThemeRepository mThemeRepository) {
    // The field is written directly, so it must be accessible from this package.
    instance.mThemeRepository = mThemeRepository;
  }
}
