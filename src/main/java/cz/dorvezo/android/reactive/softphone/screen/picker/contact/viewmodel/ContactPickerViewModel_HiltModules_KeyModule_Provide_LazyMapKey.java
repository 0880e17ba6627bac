/*
 * Stores the fully qualified name of ContactPickerViewModel as the key-set entry's lazy map key,
 * with a null field typed as that class.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.contact.viewmodel;

public final class ContactPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.picker.contact.viewmodel.ContactPickerViewModel";

  static ContactPickerViewModel keepFieldType = null;
}
