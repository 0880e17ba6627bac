/*
 * Registers WizardViewModel in Hilt's view model maps. BindsModule places the instance binding in
 * the ViewModel map, and KeyModule places a flag in the key set. Both are keyed by the same lazy
 * class key.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.host.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WizardViewModel_HiltModules {
  private WizardViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WizardViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(WizardViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WizardViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value only marks that the key is present.
      return true;
    }
  }
}
