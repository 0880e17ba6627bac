package cz.dorvezo.softphone.browser.ipc.data;

import cz.dorvezo.ali.JNI;

/**
 * What a web tab's IPC mediator is used for; passed to the native mediator when it is built.
 */
@JNI
public enum ManagerUsecase {
  General,
  Messaging
}
