/*
 * Holds the binding's lazy map key as a class name string, and keepFieldType keeps the view model
 * type referenced.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.host.viewmodel;

public final class WizardViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.wizard.host.viewmodel.WizardViewModel";

  static WizardViewModel keepFieldType;
}
