/*
 * Holds, in lazyClassKeyName, the fully qualified view-model class name that serves as the string
 * key for the key-set entry.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.oem_settings.viewmodel;

public final class WizardOEMSetupViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static WizardOEMSetupViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.wizard.oem_settings.viewmodel.WizardOEMSetupViewModel";
}
