/*
 * Builds PersistedUiModeViewModel instances for Dagger: create wraps a Context provider, and each
 * get call pulls a Context from it and passes it to newInstance, which calls the constructor
 * directly.
 */
package cz.dorvezo.android.reactive.softphone.screen.initial.viewmodel;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class PersistedUiModeViewModel_Factory implements Factory<PersistedUiModeViewModel> {
  private final Provider<Context> contextProvider;

  private PersistedUiModeViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PersistedUiModeViewModel get() {
    // A new view model is built on every call, and nothing is cached here.
    return newInstance(contextProvider.get());
  }

  public static PersistedUiModeViewModel_Factory create(Provider<Context> contextProvider) {
    return new PersistedUiModeViewModel_Factory(contextProvider);
  }

  public static PersistedUiModeViewModel newInstance(Context context) {
    return new PersistedUiModeViewModel(context);
  }
}
