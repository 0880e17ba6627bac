/*
 * Stores the fully qualified name of DialActionPickerViewModel as the binds entry's lazy map key,
 * with a null field typed as that class.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.viewmodel;

public final class DialActionPickerViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.viewmodel.DialActionPickerViewModel";

  static DialActionPickerViewModel keepFieldType = null;
}
