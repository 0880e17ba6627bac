/*
 * Supplies ContactPickerActivity instances to Dagger. create wraps a ThemeRepository provider, and
 * each get asks that provider for a repository and passes it to the activity constructor through
 * newInstance, so every call yields a new activity.
 */
package cz.dorvezo.softphone.contact;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContactPickerActivity_Factory implements Factory<ContactPickerActivity> {
  private final Provider<ThemeRepository> themeRepositoryProvider;

  private ContactPickerActivity_Factory(Provider<ThemeRepository> themeRepositoryProvider) {
    this.themeRepositoryProvider = themeRepositoryProvider;
  }

  @Override
  public ContactPickerActivity get() {
    return newInstance(themeRepositoryProvider.get());
  }

  public static ContactPickerActivity_Factory create(
      Provider<ThemeRepository> themeRepositoryProvider) {
    return new ContactPickerActivity_Factory(themeRepositoryProvider);
  }

  public static ContactPickerActivity newInstance(ThemeRepository themeRepository) {
    return new ContactPickerActivity(themeRepository);
  }
}
