package cz.dorvezo.forms.fragment;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;
import dagger.internal.Provider;

public final class BackupActionFragment_MembersInjector implements MembersInjector<BackupActionFragment> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private BackupActionFragment_MembersInjector(Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(BackupActionFragment instance) {
    // get() is called on every injection, so each fragment gets whatever instance the provider
    // returns at that moment.
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<BackupActionFragment> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new BackupActionFragment_MembersInjector(mThemeRepositoryProvider);
  }

  /**
   * Assigns the field directly, which is why mThemeRepository in the fragment must stay
   * non-private.
   */
  @InjectedFieldSignature("cz.dorvezo.forms.fragment.BackupActionFragment.mThemeRepository")
  public static void injectMThemeRepository(BackupActionFragment instance,
      ThemeRepository mThemeRepository) {
    instance.mThemeRepository = mThemeRepository;
  }
}
