package cz.dorvezo.softphone.message.handler;

/**
 * Signals that the typing state of some remote party has changed; observers re-read the state
 * they show. It carries no data of its own, so every change is a new instance.
 */
public class TypingStatusInfo {
}
