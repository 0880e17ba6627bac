/*
 * Declares the entry point that injects a MessagesFragment's dependencies.
 */
package cz.dorvezo.softphone.message;

public interface MessagesFragment_GeneratedInjector {
  void injectMessagesFragment(MessagesFragment messagesFragment);
}
