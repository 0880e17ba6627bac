/*
 * Fills the theme repository of an already created ContactsFragment. create stores a
 * ThemeRepository provider, and injectMembers takes one value from it per call and assigns it
 * through injectMThemeRepository.
 */
package cz.dorvezo.softphone.contact;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.MembersInjector;
import dagger.internal.Provider;

public final class ContactsFragment_MembersInjector implements MembersInjector<ContactsFragment> {
  private final Provider<ThemeRepository> mThemeRepositoryProvider;

  private ContactsFragment_MembersInjector(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    this.mThemeRepositoryProvider = mThemeRepositoryProvider;
  }

  @Override
  public void injectMembers(ContactsFragment instance) {
    injectMThemeRepository(instance, mThemeRepositoryProvider.get());
  }

  public static MembersInjector<ContactsFragment> create(
      Provider<ThemeRepository> mThemeRepositoryProvider) {
    return new ContactsFragment_MembersInjector(mThemeRepositoryProvider);
  }

  public static void injectMThemeRepository(ContactsFragment instance,
      ThemeRepository mThemeRepository) {
    // Writes straight into the fragment's mThemeRepository field, so that field must be reachable
    // from this package.
    instance.mThemeRepository = mThemeRepository;
  }
}
