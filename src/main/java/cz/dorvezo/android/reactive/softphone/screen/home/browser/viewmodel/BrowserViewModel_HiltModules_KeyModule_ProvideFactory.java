/*
 * Supplies the KeyModule marker as a Dagger Factory of Boolean, where get and provide both return
 * true through KeyModule.provide(). create returns one shared instance, built once when the nested
 * holder class is first used.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.browser.viewmodel;

import dagger.internal.Factory;

public final class BrowserViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static BrowserViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return BrowserViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final BrowserViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BrowserViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
