/*
 * Registers WizardOEMSetupViewModel in Hilt's view-model multibinding maps under its class key.
 * BindsModule maps that key to the injected instance typed as a ViewModel. KeyModule puts the same
 * key into the key set.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.oem_settings.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WizardOEMSetupViewModel_HiltModules {
  private WizardOEMSetupViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    /**
     * Binds has no body. The dependency graph hands the injected impl over as the map value under
     * this class key.
     */
    @Binds
    @LazyClassKey(WizardOEMSetupViewModel.class)
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(WizardOEMSetupViewModel impl);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value true only records presence in the key set. The class key is the information that
     * matters.
     */
    @Provides
    @LazyClassKey(WizardOEMSetupViewModel.class)
    @IntoMap
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
