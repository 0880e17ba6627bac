/*
 * Gives an AppCompatImageButton field injection. Each constructor calls inject() once the
 * superclass is set up, and inject() reaches the generated component through a
 * ViewComponentManager made on first use. It then passes this view, cast to ImageButton, to the
 * generated injector. The injected flag is set before the injector runs, so any later call to
 * inject() does nothing.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatImageButton;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt base for ImageButton. Injection happens in every constructor unless the view runs in edit mode.
 */
public abstract class Hilt_ImageButton extends AppCompatImageButton implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  private boolean injected = false;

  protected Hilt_ImageButton(Context context) {
    super(context);
    if (!isInEditMode()) {
      inject();
    }
  }

  protected Hilt_ImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  protected Hilt_ImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!isInEditMode()) {
      inject();
    }
  }


  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  /**
   * Subclasses may override this to supply another manager; componentManager() calls it only while
   * no manager is cached.
   */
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
      // A ClassCastException results if the component lacks ImageButton_GeneratedInjector.
      ImageButton_GeneratedInjector generatedInjector = ((ImageButton_GeneratedInjector) generatedComponent());
      // The unchecked cast relies on the concrete class of this view being an ImageButton.
      ImageButton self = ((ImageButton) UnsafeCasts.<ImageButton>unsafeCast(this));
      generatedInjector.injectImageButton(self);
    }
  }
}
