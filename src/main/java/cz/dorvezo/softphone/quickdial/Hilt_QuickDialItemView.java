/*
 * A base LinearLayout for QuickDialItemView that has Hilt inject the view's fields during
 * construction. Each constructor calls inject() unless the view is being rendered in edit mode.
 * inject() lazily creates a ViewComponentManager, asks it for the component, casts that component
 * to QuickDialItemView_GeneratedInjector and hands this view to it.
 */
package cz.dorvezo.softphone.quickdial;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_QuickDialItemView extends LinearLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  /**
   * Set on the first inject() call so that any later call, for example from a subclass override,
   * does not inject a second time.
   */
  private boolean injected = false;

  Hilt_QuickDialItemView(Context context) {
    super(context);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_QuickDialItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_QuickDialItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_QuickDialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    // False is passed as the manager's hasFragmentBindings flag, so the component is not built on
    // fragment bindings.
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    // Created on the first call and then reused for every later call.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // This cast throws ClassCastException if the component does not implement
      // QuickDialItemView_GeneratedInjector.
      QuickDialItemView_GeneratedInjector generatedInjector = ((QuickDialItemView_GeneratedInjector) generatedComponent());
      QuickDialItemView quickDialItemView = UnsafeCasts.unsafeCast(this);
      generatedInjector.injectQuickDialItemView(quickDialItemView);
    }
  }
}
