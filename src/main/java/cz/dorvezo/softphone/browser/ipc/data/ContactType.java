package cz.dorvezo.softphone.browser.ipc.data;

import cz.dorvezo.ali.JNI;

/**
 * The possible types of contact selection supported
 */
@JNI
public enum ContactType {
  CloudUsername,
  Uri,
  Number,
  ContactId,
  Email
}
