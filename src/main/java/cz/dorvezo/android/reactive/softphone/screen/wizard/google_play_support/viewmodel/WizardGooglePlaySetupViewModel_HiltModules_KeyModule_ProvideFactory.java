/*
 * Hands the KeyModule flag to Dagger as a boxed Boolean. get and provide both delegate to
 * KeyModule.provide, so every call yields true. create returns one shared instance.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.google_play_support.viewmodel;

import dagger.internal.Factory;

public final class WizardGooglePlaySetupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WizardGooglePlaySetupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WizardGooglePlaySetupViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The nested holder defers building the shared instance until create first reads it.
   */
  private static final class InstanceHolder {
    static final WizardGooglePlaySetupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WizardGooglePlaySetupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
