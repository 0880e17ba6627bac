/*
 * Registers WizardEulaViewModel in Hilt's view model maps. BindsModule puts the instance binding
 * into the ViewModel map, and KeyModule puts a flag into the key set. Both entries are keyed
 * lazily by the same class.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.eula.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WizardEulaViewModel_HiltModules {
  private WizardEulaViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WizardEulaViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(WizardEulaViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WizardEulaViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The value only marks presence; the class key is what gets registered.
      return true;
    }
  }
}
