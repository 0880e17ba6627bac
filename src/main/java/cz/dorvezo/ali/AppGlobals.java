/*
 * Fetches the initial Application once, by reflectively calling
 * android.app.AppGlobals.getInitialApplication, and caches it in a lazily created singleton. Any
 * failure during the lookup leaves the cached value null.
 */
package cz.dorvezo.ali;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AppGlobals {

  private final Application mApplication;

  private AppGlobals() {
    Application application = null;
    try {
      ClassLoader classLoader = getClass().getClassLoader();
      // Throwing here sends control to the catch block, so a missing class loader yields a null
      // application.
      if (classLoader == null) throw new IllegalStateException("ClassLoader is null");
      application = (Application)
          classLoader.loadClass("android.app.AppGlobals")
              .getMethod("getInitialApplication")
              .invoke(null);
    } catch (Throwable t) {
      // ignore all problems
    }
    // The field is final and the instance is a singleton, so a null result from the first lookup
    // stays null for the life of the process.
    mApplication = application;
  }

  @NonNull
  private static AppGlobals getInstance() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * The holder class runs the reflective lookup on the first getInitialApplication call.
   */
  private static class InstanceHolder {
    static final AppGlobals INSTANCE = new AppGlobals();
  }

  /**
   * Obtain initial Application context
   * @return the Application object, or null if not available
   */
  @Nullable
  public static Application getInitialApplication() {
    return getInstance().mApplication;
  }

}
