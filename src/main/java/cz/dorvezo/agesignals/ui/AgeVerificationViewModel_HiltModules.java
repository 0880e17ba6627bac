/*
 * Declares two Dagger modules keyed lazily by the AgeVerificationViewModel class. KeyModule adds a
 * true entry to the Hilt view-model key set. BindsModule places the assisted Factory into the Hilt
 * assisted view-model map.
 */
package cz.dorvezo.agesignals.ui;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AgeVerificationViewModel_HiltModules {
  /**
   * The private constructor keeps this holder of nested modules from being instantiated.
   */
  private AgeVerificationViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AgeVerificationViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The Factory is bound as Object so it fits the map's value type under the view model's class
     * key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(AgeVerificationViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(AgeVerificationViewModel.Factory factory);
  }
}
