/*
 * Registers WizardGooglePlaySetupViewModel in Hilt's view model maps. BindsModule adds the
 * instance binding to the ViewModel map, and KeyModule adds a flag to the key set. Both entries
 * use the same lazy class key, so they refer to the same view model.
 */
package cz.dorvezo.android.reactive.softphone.screen.wizard.google_play_support.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class WizardGooglePlaySetupViewModel_HiltModules {
  private WizardGooglePlaySetupViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(WizardGooglePlaySetupViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(WizardGooglePlaySetupViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(WizardGooglePlaySetupViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      // The flag is only a presence marker; the class key carries the meaning.
      return true;
    }
  }
}
