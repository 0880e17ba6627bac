/*
 * Holds ContactSearchViewModel's fully qualified name for the BindsModule lazy class key, and the
 * unused field keeps a typed reference to the class.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel;

public final class ContactSearchViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  @SuppressWarnings("unused")
  static ContactSearchViewModel keepFieldType;

  /**
   * @see ContactSearchViewModel
   */
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.home.contacts.search.viemodel.ContactSearchViewModel";
}
