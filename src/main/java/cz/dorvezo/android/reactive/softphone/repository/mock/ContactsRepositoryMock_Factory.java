/*
 * Hands out ContactsRepositoryMock objects, which have no dependencies, through a single shared
 * factory.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock;

import dagger.internal.Factory;

public final class ContactsRepositoryMock_Factory implements Factory<ContactsRepositoryMock> {
  @Override
  public ContactsRepositoryMock get() {
    return newInstance();
  }

  public static ContactsRepositoryMock_Factory create() {
    // The factory is shared through the lazy holder class, while get builds a new
    // ContactsRepositoryMock each time.
    return InstanceHolder.INSTANCE;
  }

  public static ContactsRepositoryMock newInstance() {
    return new ContactsRepositoryMock();
  }

  private static final class InstanceHolder {
    static final ContactsRepositoryMock_Factory INSTANCE = new ContactsRepositoryMock_Factory();
  }
}
