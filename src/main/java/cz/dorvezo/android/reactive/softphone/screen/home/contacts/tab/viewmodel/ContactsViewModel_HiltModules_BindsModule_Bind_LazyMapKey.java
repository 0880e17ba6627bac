/*
 * Holds ContactsViewModel's fully qualified name for the BindsModule lazy class key, with an
 * unused field typed to the class.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel;

public final class ContactsViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  @SuppressWarnings("unused")
  static ContactsViewModel keepFieldType;

  /**
   * @see ContactsViewModel
   */
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.home.contacts.tab.viewmodel.ContactsViewModel";
}
