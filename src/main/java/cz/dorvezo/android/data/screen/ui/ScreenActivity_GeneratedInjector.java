package cz.dorvezo.android.data.screen.ui;

/**
 * Declares a single entry point that receives a ScreenActivity for member injection.
 */
public interface ScreenActivity_GeneratedInjector {
  void injectScreenActivity(ScreenActivity instance);
}
