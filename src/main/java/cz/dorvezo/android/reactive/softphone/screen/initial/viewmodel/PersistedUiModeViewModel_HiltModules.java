/*
 * Registers PersistedUiModeViewModel in Hilt's view model maps under a class key that is resolved
 * lazily: KeyModule adds the key to the key set, and BindsModule maps the same key to the instance
 * Dagger builds.
 */
package cz.dorvezo.android.reactive.softphone.screen.initial.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PersistedUiModeViewModel_HiltModules {
  private PersistedUiModeViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PersistedUiModeViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The true value is only a marker, and the map key is what records the view model.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PersistedUiModeViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(PersistedUiModeViewModel persistedUiModeViewModel);
  }
}
