/*
 * Injects KeypadButton's dependencies during XML construction, except in the layout preview. It
 * overrides the package ImageButton's inject(), obtaining the component by casting itself to
 * GeneratedComponentManagerHolder.
 */
package cz.dorvezo.softphone.widget;

import android.content.Context;
import android.util.AttributeSet;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_KeypadButton extends ImageButton {
  private boolean injected = false;

  Hilt_KeypadButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!isInEditMode()) {
      inject();
    }
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      // This class holds no component manager itself, so the cast depends on a superclass
      // implementing GeneratedComponentManagerHolder.
      KeypadButton_GeneratedInjector generatedInjector = ((KeypadButton_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.<GeneratedComponentManagerHolder>unsafeCast(this)).generatedComponent());
      KeypadButton self = ((KeypadButton) UnsafeCasts.<KeypadButton>unsafeCast(this));
      generatedInjector.injectKeypadButton(self);
    }
  }
}
