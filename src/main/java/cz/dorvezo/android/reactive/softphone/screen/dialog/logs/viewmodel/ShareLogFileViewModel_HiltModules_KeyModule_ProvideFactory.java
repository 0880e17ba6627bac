/*
 * Exposes KeyModule.provide as a Dagger Factory of Boolean. create hands out one shared instance
 * from a holder class. get and provide both delegate to KeyModule.provide, which returns true.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.logs.viewmodel;

import dagger.internal.Factory;

public final class ShareLogFileViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ShareLogFileViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShareLogFileViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Initialised on the first create call, so INSTANCE is built once, by class initialisation.
   */
  private static final class InstanceHolder {
    static final ShareLogFileViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShareLogFileViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
