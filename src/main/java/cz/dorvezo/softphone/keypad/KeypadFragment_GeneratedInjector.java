/*
 * Declares the hook through which a KeypadFragment receives its injected members.
 */
package cz.dorvezo.softphone.keypad;

public interface KeypadFragment_GeneratedInjector {
  void injectKeypadFragment(KeypadFragment keypadFragment);
}
