/*
 * Enumerates the tabs, each paired with a fixed string identifier exposed through tabId.
 */
package cz.dorvezo.softphone.tabs.data

import cz.dorvezo.ali.JNI

@JNI
enum class AndroidTabId(val tabId: String) {
    Conferencing("conferencing"),
    LinkupMessaging("linkup_messaging"),
    QuickDial("qd"),
    History("history"),
    ServerHistory("server_history"),
    Keypad("keypad"),
    Contacts("contacts"),
    Messages("messages"),
    Browser("browser");
}
