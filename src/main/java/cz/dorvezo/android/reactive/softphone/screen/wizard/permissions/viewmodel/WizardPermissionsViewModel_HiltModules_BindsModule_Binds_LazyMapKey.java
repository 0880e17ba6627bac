/*
 * Holds, in lazyClassKeyName, the fully qualified view-model class name that serves as the string
 * key for the binds map entry.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.viewmodel;

public final class WizardPermissionsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static WizardPermissionsViewModel keepFieldType;

  public static String lazyClassKeyName = "cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.viewmodel.WizardPermissionsViewModel";
}
