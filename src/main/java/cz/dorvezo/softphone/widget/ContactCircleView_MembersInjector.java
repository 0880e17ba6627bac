package cz.dorvezo.softphone.widget;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * Dagger members injector for ContactCircleView. create wraps a ThemeRepository provider, and
 * injectMembers fetches a repository from it on each call and writes it into the view's
 * mThemeRepository field, which setup and the badge drawing read.
 */
public final class ContactCircleView_MembersInjector implements MembersInjector<ContactCircleView> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private ContactCircleView_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(ContactCircleView instance) {
    // The provider is asked once per injection; its binding decides whether views share one
    // repository.
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<ContactCircleView> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new ContactCircleView_MembersInjector(mThemeRepositoryProvider);
  }

  /**
   * The static form lets other generated code inject an instance it already holds.
   */
  public static void injectMThemeRepository(ContactCircleView instance,
      ThemeRepository mThemeRepository) {
    instance.mThemeRepository = mThemeRepository;
  }
}
