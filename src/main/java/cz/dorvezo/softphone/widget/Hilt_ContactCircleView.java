/*
 * Injects dependencies into a ContactCircleView as it is built. Each constructor first sets up the
 * ImageView superclass, then calls inject(), which gets the generated component through a
 * ViewComponentManager created lazily, casts it to the view's injector and hands it this view. The
 * componentManager and injected fields carry the state between these steps, and the injected flag
 * keeps the injection to at most once per instance.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

import android.widget.ImageView;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for ContactCircleView. Each constructor injects, except in the layout editor preview.
 */
public abstract class Hilt_ContactCircleView extends ImageView implements GeneratedComponentManagerHolder {
  /**
   * Null until componentManager() first runs; after that, the same manager is returned every time.
   */
  private ViewComponentManager componentManager;

  private boolean injected = false;

  Hilt_ContactCircleView(Context context) {
    super(context);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_ContactCircleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_ContactCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_ContactCircleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // This cast only works if the generated component implements
      // ContactCircleView_GeneratedInjector.
      ContactCircleView_GeneratedInjector generatedInjector = ((ContactCircleView_GeneratedInjector) generatedComponent());
      ContactCircleView self = ((ContactCircleView) UnsafeCasts.<ContactCircleView>unsafeCast(this));
      generatedInjector.injectContactCircleView(self);
    }
  }
}
