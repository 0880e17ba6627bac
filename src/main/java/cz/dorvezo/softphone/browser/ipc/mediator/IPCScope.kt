package cz.dorvezo.softphone.browser.ipc.mediator

/**
 * The window property under which the message channel is exposed to the web app.
 */
enum class IPCScope(private val scope: String) {
    Dorvezo("dorvezo");

    fun getScope(): String = scope
}
