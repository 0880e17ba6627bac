/*
 * Hilt base class for GuiScreenActivity that performs member injection as soon as a context
 * becomes available. The injected flag makes injection happen at most once, even when inject is
 * also called through another path.
 */
package cz.dorvezo.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import cz.dorvezo.android.data.screen.ui.ScreenActivity;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_GuiScreenActivity extends ScreenActivity {
  private boolean injected = false;

  Hilt_GuiScreenActivity() {
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Registered in the constructor, so injection runs once the context is available, which
    // happens during the activity's onCreate.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      // The activity itself holds the generated component, and its injector is used to fill
      // GuiScreenActivity's members.
      GuiScreenActivity_GeneratedInjector injector = (GuiScreenActivity_GeneratedInjector)
          ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent();
      GuiScreenActivity guiScreenActivity = (GuiScreenActivity) UnsafeCasts.unsafeCast(this);
      injector.injectGuiScreenActivity(guiScreenActivity);
    }
  }
}
