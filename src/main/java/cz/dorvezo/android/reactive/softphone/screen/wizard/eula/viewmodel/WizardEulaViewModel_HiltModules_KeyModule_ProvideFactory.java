/*
 * Supplies the KeyModule flag to Dagger as a boxed Boolean. get and provide both delegate to
 * KeyModule.provide, so the result is always true. create returns one shared instance.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.eula.viewmodel;

import dagger.internal.Factory;

public final class WizardEulaViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WizardEulaViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WizardEulaViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder builds the shared instance only when create first reads it.
   */
  private static final class InstanceHolder {
    static final WizardEulaViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WizardEulaViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
