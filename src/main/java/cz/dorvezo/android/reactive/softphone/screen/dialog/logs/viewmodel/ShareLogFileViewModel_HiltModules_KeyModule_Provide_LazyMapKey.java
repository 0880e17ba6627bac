/*
 * Stores the view model's fully qualified class name for the KeyModule lazy map key. keepFieldType
 * starts as null and keeps the type referenced.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel;

public final class ShareLogFileViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ShareLogFileViewModel keepFieldType = null;

  public static String lazyClassKeyName =
      "cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel.ShareLogFileViewModel";
}
