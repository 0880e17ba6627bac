/*
 * Registers DialActionPickerViewModel with Hilt through two class-keyed map bindings. The bound
 * value is its Factory, placed in the assisted map, and the key-set entry marks the class as
 * known.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.viewmodel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DialActionPickerViewModel_HiltModules {
  private DialActionPickerViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The Factory is bound as Object because the view model itself cannot be built until a request
     * is supplied.
     */
    @Binds
    @IntoMap
    @LazyClassKey(DialActionPickerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(DialActionPickerViewModel.Factory factory);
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
    @LazyClassKey(DialActionPickerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
