/*
 * Base for ManageSpaceActivity that connects it to Hilt injection. Both constructors register a
 * context-available listener, which runs inject when onCreate starts. The ActivityComponentManager
 * is created lazily and then shared by injection, generatedComponent and the SavedStateHandle
 * holder calls. onCreate sets up those holders after super and onDestroy clears them, and the
 * default ViewModel factory is routed through Hilt's activity factory.
 */
package cz.dorvezo.cloudsoftphone.reset;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import androidx.activity.ComponentActivity;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for ManageSpaceActivity. Injection runs when the context becomes available.
 */
public abstract class Hilt_ManageSpaceActivity extends ComponentActivity implements GeneratedComponentManagerHolder {
  /**
   * Volatile so the unlocked first check in componentManager sees a manager that another thread
   * has fully set.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Stops a second context-available callback from injecting the fields twice.
   */
  private boolean injected = false;

  Hilt_ManageSpaceActivity() {
    super();
    _initHiltInternal();
  }

  Hilt_ManageSpaceActivity(int contentLayoutId) {
    super(contentLayoutId);
    _initHiltInternal();
  }

  /**
   * Registered from the constructor, so the listener is in place before the activity's context
   * becomes available.
   */
  private void _initHiltInternal() {
    // Injection happens when the context becomes available, at the start of onCreate.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  private void initSavedStateHandleHolder() {
    // Without a Hilt application there is no component to hold the SavedStateHandle.
    if (getApplication() instanceof GeneratedComponentManager) {
      componentManager().initSavedStateHandleHolders();
    }
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initSavedStateHandleHolder();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Skips clearing when no manager was ever created, instead of creating one just to clear it.
    if (componentManager != null) {
      componentManager.clearSavedStateHandleHolders();
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  /**
   * Called at most once, from inside the lock in componentManager; a subclass may override it to
   * supply another manager.
   */
  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // A lock is taken only while the manager is still null. The second check inside it keeps two
    // threads that race here from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * The component is cast to the injector interface and this activity is passed in as
   * ManageSpaceActivity to fill its injected members.
   */
  protected void inject() {
    if (!injected) {
      injected = true;
      (((ManageSpaceActivity_GeneratedInjector) this.generatedComponent())).injectManageSpaceActivity(UnsafeCasts.<ManageSpaceActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The activity's own default factory is passed along, and Hilt's factory falls back to it.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
