/*
 * Holds the same class-key name and typed field as the BindsModule key holder, here for the
 * KeyModule key-set entry.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.file.viewmodel;

public final class BottomSheetFilePickerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.picker.file.viewmodel.BottomSheetFilePickerViewModel";

  static BottomSheetFilePickerViewModel keepFieldType;
}
