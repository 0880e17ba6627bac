/*
 * Adapts KeyModule.provide into a Dagger Factory of Boolean; get and the static provide both
 * delegate to it, and create hands out one shared instance.
 */
package cz.dorvezo.android.reactive.softphone.screen.qrscan.viewmodel;

import dagger.internal.Factory;

public final class QrScannerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static QrScannerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return QrScannerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder is initialized the first time create reads INSTANCE, and the JVM initializes it
   * only once, so every caller gets the same factory.
   */
  private static final class InstanceHolder {
    static final QrScannerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QrScannerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
