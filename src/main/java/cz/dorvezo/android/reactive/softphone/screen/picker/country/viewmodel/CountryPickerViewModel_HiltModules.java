/*
 * Registers CountryPickerViewModel with Hilt's view-model lookup through two Dagger map bindings
 * keyed by its class: one maps the class to the view model itself, the other puts the class into
 * the key set.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.country.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CountryPickerViewModel_HiltModules {
  private CountryPickerViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The concrete view model is bound as a plain ViewModel, so Dagger supplies it through its own
     * factory with no method body here.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CountryPickerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap
    public abstract ViewModel binds(CountryPickerViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value true only records membership in the key set.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CountryPickerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
