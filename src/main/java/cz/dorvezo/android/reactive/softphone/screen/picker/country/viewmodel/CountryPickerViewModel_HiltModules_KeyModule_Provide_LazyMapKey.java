/*
 * Stores the fully qualified name of CountryPickerViewModel as the key-set entry's lazy map key,
 * with a null field typed as that class.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.country.viewmodel;

public final class CountryPickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.picker.country.viewmodel.CountryPickerViewModel";

  static CountryPickerViewModel keepFieldType = null;
}
