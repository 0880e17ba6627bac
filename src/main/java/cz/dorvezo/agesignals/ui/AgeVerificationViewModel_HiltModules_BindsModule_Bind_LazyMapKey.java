/*
 * Holds the fully qualified view-model name used as the lazy class key for the BindsModule
 * binding, plus a static field typed with that class.
 */
package cz.dorvezo.agesignals.ui;

public final class AgeVerificationViewModel_HiltModules_BindsModule_Bind_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.agesignals.ui.AgeVerificationViewModel";

  static AgeVerificationViewModel keepFieldType;
}
