/*
 * Holds the binding's lazy map key as a class name string, and keepFieldType keeps a reference to
 * the view model type.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.eula.viewmodel;

public final class WizardEulaViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.wizard.eula.viewmodel.WizardEulaViewModel";

  static WizardEulaViewModel keepFieldType;
}
