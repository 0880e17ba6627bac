/*
 * Base for ViewPagerTabs, a horizontally scrolling view, that supplies its Hilt dependencies
 * during construction. Each of the constructors triggers inject() unless isInEditMode() reports
 * the layout editor preview. inject() gets the component through a ViewComponentManager created on
 * first use, casts it to ViewPagerTabs_GeneratedInjector, and calls injectViewPagerTabs with this
 * view typed as ViewPagerTabs. The injected field ensures that happens no more than once per
 * instance.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_ViewPagerTabs extends HorizontalScrollView implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected = false;

  Hilt_ViewPagerTabs(Context context) {
    super(context);
    // The layout preview provides no Hilt component, so the view is built there without injection.
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_ViewPagerTabs(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_ViewPagerTabs(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_ViewPagerTabs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
    // Lazily created and kept in the field, so every later call returns this same manager.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Marked before the injector runs, so any later call to inject() on this instance is
      // ignored.
      injected = true;
      ViewPagerTabs_GeneratedInjector generatedInjector = ((ViewPagerTabs_GeneratedInjector) generatedComponent());
      // unsafeCast only retypes the reference; the cast succeeds only when this instance is a
      // ViewPagerTabs.
      ViewPagerTabs self = ((ViewPagerTabs) UnsafeCasts.<ViewPagerTabs>unsafeCast(this));
      generatedInjector.injectViewPagerTabs(self);
    }
  }
}
