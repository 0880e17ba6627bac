/*
 * Base for DateView that runs Hilt field injection while the view is being constructed. Each
 * constructor, outside the layout editor preview, calls inject(). inject() takes the component
 * from a lazily created ViewComponentManager, casts it to DateView_GeneratedInjector and hands
 * this view, typed as DateView, to injectDateView. The injected flag keeps injection to at most
 * once per instance.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_DateView extends RelativeLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected = false;

  Hilt_DateView(Context context) {
    super(context);
    // isInEditMode() is true in the layout editor preview, where no Hilt component exists, so
    // injection is skipped there.
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_DateView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_DateView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_DateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
    // Built on the first call and then reused, so every call returns the same manager for this
    // view.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set before the injector runs, so any later call to inject() on this instance does nothing.
      injected = true;
      DateView_GeneratedInjector generatedInjector = ((DateView_GeneratedInjector) generatedComponent());
      // unsafeCast only changes the static type; the cast succeeds only when this instance is
      // really a DateView.
      DateView self = ((DateView) UnsafeCasts.<DateView>unsafeCast(this));
      generatedInjector.injectDateView(self);
    }
  }
}
