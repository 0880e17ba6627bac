/*
 * Declares the hook through which Dagger injects ContactsFragment dependencies.
 */
package cz.dorvezo.softphone.contact;

public interface ContactsFragment_GeneratedInjector {
  void injectContactsFragment(ContactsFragment contactsFragment);
}
