/*
 * Creates LibsoftphoneDndAccess objects from a Context and a DndUtil, each taken from its own
 * injected provider.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions;

import android.content.Context;

import cz.dorvezo.libsoftphone.dnd.DndUtil;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LibsoftphoneDndAccess_Factory implements Factory<LibsoftphoneDndAccess> {
  private final Provider<Context> contextProvider;

  private final Provider<DndUtil> dndUtilProvider;

  private LibsoftphoneDndAccess_Factory(Provider<Context> contextProvider,
      Provider<DndUtil> dndUtilProvider) {
    this.contextProvider = contextProvider;
    this.dndUtilProvider = dndUtilProvider;
  }

  @Override
  public LibsoftphoneDndAccess get() {
    // Asks the context provider first and the DndUtil provider second on every call, then builds a
    // new object. Nothing is kept between calls, so any sharing of the two inputs comes from how
    // those providers are scoped.
    return newInstance(contextProvider.get(), dndUtilProvider.get());
  }

  public static LibsoftphoneDndAccess_Factory create(Provider<Context> contextProvider,
      Provider<DndUtil> dndUtilProvider) {
    return new LibsoftphoneDndAccess_Factory(contextProvider, dndUtilProvider);
  }

  /**
   * Direct path for callers that already hold both dependencies; no providers are involved.
   */
  public static LibsoftphoneDndAccess newInstance(Context context, DndUtil dndUtil) {
    return new LibsoftphoneDndAccess(context, dndUtil);
  }
}
