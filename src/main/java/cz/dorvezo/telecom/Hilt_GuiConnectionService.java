/*
 * Gives the connection service a Hilt component and injects the subclass's fields at the start of
 * onCreate, before ConnectionService.onCreate runs. componentManager() creates the manager only
 * once, and inject() passes this service to the injector it gets from generatedComponent().
 */
package cz.dorvezo.telecom;

import android.telecom.ConnectionService;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for GuiConnectionService. The fields are injected in onCreate, before the subclass
 * gets it.
 */
public abstract class Hilt_GuiConnectionService extends ConnectionService implements GeneratedComponentManagerHolder {
  private volatile ServiceComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  Hilt_GuiConnectionService() {
    super();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection runs first, so the fields are set before the framework's onCreate and before any
    // subclass code that runs after its super call.
    inject();
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ServiceComponentManager createComponentManager() {
    return new ServiceComponentManager(this);
  }

  @Override
  public final ServiceComponentManager componentManager() {
    // Double-checked locking: the field is volatile and is checked again under the lock, so
    // threads that race here share one manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // The flag makes a second call to inject do nothing.
    if (!injected) {
      injected = true;
      ((GuiConnectionService_GeneratedInjector) this.generatedComponent()).injectGuiConnectionService(UnsafeCasts.<GuiConnectionService>unsafeCast(this));
    }
  }
}
