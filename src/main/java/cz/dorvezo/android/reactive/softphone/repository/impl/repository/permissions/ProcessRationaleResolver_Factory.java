/*
 * Produces ProcessRationaleResolver objects, each given the Context returned by the injected
 * provider.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ProcessRationaleResolver_Factory implements Factory<ProcessRationaleResolver> {
  private final Provider<Context> contextProvider;

  private ProcessRationaleResolver_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProcessRationaleResolver get() {
    // Looks the Context up again on every call and constructs a new resolver; this factory holds
    // no instance between calls.
    return newInstance(contextProvider.get());
  }

  public static ProcessRationaleResolver_Factory create(Provider<Context> contextProvider) {
    return new ProcessRationaleResolver_Factory(contextProvider);
  }

  /**
   * Builds directly from a Context the caller already holds, bypassing the provider.
   */
  public static ProcessRationaleResolver newInstance(Context context) {
    return new ProcessRationaleResolver(context);
  }
}
