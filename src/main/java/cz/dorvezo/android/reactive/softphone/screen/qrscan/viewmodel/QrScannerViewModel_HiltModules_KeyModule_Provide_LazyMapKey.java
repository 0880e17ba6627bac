/*
 * Holds the same key name and typed field as the BindsModule key holder, for the KeyModule entry.
 */
package cz.dorvezo.android.reactive.softphone.screen.qrscan.viewmodel;

public final class QrScannerViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.qrscan.viewmodel.QrScannerViewModel";

  static QrScannerViewModel keepFieldType;
}
