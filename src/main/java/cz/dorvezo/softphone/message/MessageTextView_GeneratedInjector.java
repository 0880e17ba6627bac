/*
 * Declares the entry point that injects a MessageTextView's dependencies.
 */
package cz.dorvezo.softphone.message;

public interface MessageTextView_GeneratedInjector {
  void injectMessageTextView(MessageTextView messageTextView);
}
