/*
 * Declares two Dagger modules that register CallRecordingPlayerViewModel with Hilt's view model
 * lookup, both keyed by the view model class through LazyClassKey. BindsModule puts the assisted
 * Factory into the assisted-factory map, and KeyModule adds the class to the key set with the
 * value true.
 */
package cz.dorvezo.android.reactive.softphone.screen.dialog.player.viewmodel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class CallRecordingPlayerViewModel_HiltModules {
  private CallRecordingPlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map entry's value is the Factory itself, typed as Object so that a single map can hold
     * factories of different types.
     */
    @Binds
    @IntoMap
    @LazyClassKey(CallRecordingPlayerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelAssistedMap
    public abstract Object bind(CallRecordingPlayerViewModel.Factory factory);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The entry maps the class key to true; the same value is used for every view model shown
     * here, so only the key differs.
     */
    @Provides
    @IntoMap
    @LazyClassKey(CallRecordingPlayerViewModel.class)
    @dagger.hilt.android.internal.lifecycle.HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
