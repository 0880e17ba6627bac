/*
 * Base for TabView that injects its Hilt dependencies as the view is constructed. Every
 * constructor calls inject() unless the view is shown in the layout editor preview. inject() asks
 * the lazily made ViewComponentManager for the component, treats it as TabView_GeneratedInjector
 * and passes this view, as TabView, to injectTabView. A boolean guard stops a second injection on
 * the same instance.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_TabView extends FrameLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected = false;

  Hilt_TabView(Context context) {
    super(context);
    // The layout editor preview has no Hilt component, so injection is skipped when isInEditMode()
    // is true.
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_TabView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_TabView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_TabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    if (!isInEditMode()) {
      inject();
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    // Created on the first call and cached, so generatedComponent() always goes through the same
    // manager for this view.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // The guard is set before injecting, so a repeated call to inject() returns without doing
      // anything.
      injected = true;
      TabView_GeneratedInjector generatedInjector = ((TabView_GeneratedInjector) generatedComponent());
      // The cast holds only if this object is a TabView; unsafeCast changes the static type and
      // performs no conversion.
      TabView self = ((TabView) UnsafeCasts.<TabView>unsafeCast(this));
      generatedInjector.injectTabView(self);
    }
  }
}
