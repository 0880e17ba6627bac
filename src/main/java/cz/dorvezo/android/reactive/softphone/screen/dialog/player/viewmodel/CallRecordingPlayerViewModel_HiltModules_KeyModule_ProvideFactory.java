/*
 * Supplies the KeyModule marker value as a Dagger Factory of Boolean, where get and provide both
 * return KeyModule.provide(), which is true. create returns one shared instance that the nested
 * holder class builds once, when it is first used.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel;

import dagger.internal.Factory;

public final class CallRecordingPlayerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CallRecordingPlayerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CallRecordingPlayerViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final CallRecordingPlayerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallRecordingPlayerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
