/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. get boxes the result of provide, which
 * forwards to the module, and create returns one shared instance from a lazily loaded holder.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.permissions.viewmodel;

import dagger.internal.Factory;

public final class WizardPermissionsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WizardPermissionsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * This method always yields true, because the module method returns a constant.
   */
  public static boolean provide() {
    return WizardPermissionsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final WizardPermissionsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WizardPermissionsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
