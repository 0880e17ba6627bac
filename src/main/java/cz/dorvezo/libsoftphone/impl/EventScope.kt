package cz.dorvezo.libsoftphone.impl

/**
 * The scope an [EventListener] handles an event in: the telemetry client that raised it, which is
 * also the coroutine scope event work is launched in.
 */
typealias EventScope = WebSocketClient
