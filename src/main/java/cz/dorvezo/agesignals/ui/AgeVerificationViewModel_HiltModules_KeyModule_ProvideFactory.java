/*
 * Exposes KeyModule's boolean through Dagger's Factory interface by delegating to
 * KeyModule.provide, and shares one stateless instance.
 */
package cz.dorvezo.agesignals.ui;

import dagger.internal.Factory;

public final class AgeVerificationViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AgeVerificationViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AgeVerificationViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialised on the first create() call, so the single instance is built
   * lazily and thread-safely by class initialisation.
   */
  private static final class InstanceHolder {
    static final AgeVerificationViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AgeVerificationViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
