/*
 * Builds ContactPickerViewModel instances for Dagger: create stores a provider of
 * ContactsRepository, and each get call pulls a repository from it and passes it to newInstance,
 * which calls the view-model constructor.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.contact.viewmodel;

import cz.dorvezo.android.reactive.softphone.repository.ContactsRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ContactPickerViewModel_Factory implements Factory<ContactPickerViewModel> {
  private final Provider<ContactsRepository> contactsRepositoryProvider;

  private ContactPickerViewModel_Factory(Provider<ContactsRepository> contactsRepositoryProvider) {
    this.contactsRepositoryProvider = contactsRepositoryProvider;
  }

  @Override
  public ContactPickerViewModel get() {
    // The provider is asked again on every call, and a new view model is returned each time,
    // whatever that provider's scoping is.
    return newInstance(contactsRepositoryProvider.get());
  }

  public static ContactPickerViewModel_Factory create(
      Provider<ContactsRepository> contactsRepositoryProvider) {
    return new ContactPickerViewModel_Factory(contactsRepositoryProvider);
  }

  public static ContactPickerViewModel newInstance(ContactsRepository contactsRepository) {
    return new ContactPickerViewModel(contactsRepository);
  }
}
