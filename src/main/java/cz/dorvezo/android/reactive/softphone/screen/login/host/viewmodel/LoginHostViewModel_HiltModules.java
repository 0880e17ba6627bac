/*
 * Registers LoginHostViewModel in Hilt's view model maps under a lazily resolved class key:
 * KeyModule puts the key into the key set, and BindsModule maps that key to the Dagger-built
 * instance as a ViewModel.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.host.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class LoginHostViewModel_HiltModules {
  private LoginHostViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(LoginHostViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // Only the map key matters, and the true value is a marker.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(LoginHostViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(LoginHostViewModel loginHostViewModel);
  }
}
