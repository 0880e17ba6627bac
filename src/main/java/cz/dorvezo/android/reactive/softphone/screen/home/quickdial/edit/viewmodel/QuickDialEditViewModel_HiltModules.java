/*
 * Registers QuickDialEditViewModel with Hilt's view model lookup through two map contributions
 * keyed by the view model's class name. BindsModule puts the assisted factory, typed as Object,
 * into the assisted-factory map; KeyModule adds an entry to the key set.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class QuickDialEditViewModel_HiltModules {
  private QuickDialEditViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(QuickDialEditViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(QuickDialEditViewModel.Factory viewModelFactory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QuickDialEditViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the key's presence matters; the value is a constant marker.
      return true;
    }
  }
}
