/*
 * Holds the fully qualified view model class name that serves as the lazy map key for the
 * BindsModule binding.
 */
package cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel;

public final class CapabilityCheckViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel.CapabilityCheckViewModel";

  static CapabilityCheckViewModel keepFieldType;
}
