/*
 * Exposes KeyModule's constant true as a Dagger Factory<Boolean>, with get boxing the value
 * returned by provide.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.history.viewmodel;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class CallHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static CallHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return CallHistoryViewModel_HiltModules.KeyModule.provide();
  }

  // The single INSTANCE is built when create first touches this holder class, and Java class
  // initialization makes that happen only once.
  private static final class InstanceHolder {
    static final CallHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new CallHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
