package cz.dorvezo.softphone.browser.ipc.data;

import cz.dorvezo.ali.JNI;

/**
 * How capable the device running the web front-end is; the native mediator reports it to the page.
 */
@JNI
public enum DevicePerformanceProfile {
  Low,
  Medium,
  High
}
