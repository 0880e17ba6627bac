/*
 * Injects a Toolbar subclass through Hilt: each constructor calls inject unless the view is shown
 * in the layout editor, and inject asks the lazily created ViewComponentManager for the generated
 * component, casts it to the toolbar's injector and hands it this view as the subclass type. The
 * injected flag turns every later inject call into a no-op.
 */
package cz.dorvezo.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for DorvezoToolbar. Each constructor injects before the subclass initialisers run, except in the layout editor preview.
 */
public abstract class Hilt_DorvezoToolbar extends Toolbar implements GeneratedComponentManagerHolder {
  /**
   * Created on first use by componentManager(), so subclasses may override createComponentManager.
   */
  private ViewComponentManager componentManager;

  private boolean injected = false;

  Hilt_DorvezoToolbar(Context context) {
    super(context);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_DorvezoToolbar(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  Hilt_DorvezoToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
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
      // Set before injecting, so a nested inject call returns at once.
      injected = true;
      DorvezoToolbar_GeneratedInjector generatedInjector = ((DorvezoToolbar_GeneratedInjector) generatedComponent());
      // Assumes this instance really is a DorvezoToolbar subclass.
      DorvezoToolbar self = ((DorvezoToolbar) UnsafeCasts.<DorvezoToolbar>unsafeCast(this));
      generatedInjector.injectDorvezoToolbar(self);
    }
  }
}
