/*
 * Holds the class name that keys QuickDialEditViewModel's assisted-factory entry; it must match
 * that class's fully qualified name exactly.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel;

public final class QuickDialEditViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  static QuickDialEditViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel";
}
