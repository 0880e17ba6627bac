/*
 * Dagger members injector that fills an ImageButton's ThemeRepository field. create wraps a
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
public final class ImageButton_MembersInjector implements MembersInjector<ImageButton> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private ImageButton_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(ImageButton instance) {
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<ImageButton> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new ImageButton_MembersInjector(mThemeRepositoryProvider);
  }

  // Static so generated components can set the field without building an injector.
  public static void injectMThemeRepository(ImageButton instance,
      ThemeRepository mThemeRepository) {
    instance.mThemeRepository = mThemeRepository;
  }
}
