/*
 * Wraps KeyModule.provide as a Dagger Factory of Boolean: get and the static provide both delegate
 * to it, so every call yields true. create always returns the same shared instance.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.file.viewmodel;

import dagger.internal.Factory;

public final class BottomSheetFilePickerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BottomSheetFilePickerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BottomSheetFilePickerViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is initialized only when create first reads INSTANCE, and the JVM runs that
   * initialization once, so one factory object serves all callers.
   */
  private static final class InstanceHolder {
    static final BottomSheetFilePickerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BottomSheetFilePickerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
