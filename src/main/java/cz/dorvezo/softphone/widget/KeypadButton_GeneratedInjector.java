/*
 * Hilt entry point through which a component injects a KeypadButton.
 */
package cz.dorvezo.softphone.widget;

public interface KeypadButton_GeneratedInjector {
  void injectKeypadButton(KeypadButton keypadButton);
}
