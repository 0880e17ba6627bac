/*
 * Registers DebugPreferencesViewModel in Hilt's view model maps through two Dagger modules.
 * BindsModule maps the class key to the injected view model, typed as ViewModel. KeyModule puts a
 * boolean under the same class key in the key-set map.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.preferences.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DebugPreferencesViewModel_HiltModules {
  private DebugPreferencesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(DebugPreferencesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(DebugPreferencesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(DebugPreferencesViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value carries no data of its own; the entry exists only to record the class key.
      return true;
    }
  }
}
