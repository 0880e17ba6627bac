/*
 * Registers KeyPadViewModel with Hilt. BindsModule puts the KeyPadViewModel.Factory, typed as
 * Object, into the assisted view model map keyed by the class, so the view model is built through
 * that factory with a tab id. KeyModule marks the class in the key set.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.keypad.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class KeyPadViewModel_HiltModules {
  private KeyPadViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(KeyPadViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(KeyPadViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(KeyPadViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // This is a constant marker, and its class key is what counts.
      return true;
    }
  }
}
