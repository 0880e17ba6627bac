/*
 * Wraps one ReceiveStream of Observer values with Unit results, which native code reads through
 * its getter.
 */
package cz.dorvezo.libsoftphone.observer

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.ReceiveStream
import cz.dorvezo.commons.RecursiveAutoCloseable
import cz.dorvezo.libsoftphone.Observer

data class ObserverJni @JNI constructor(
    val observerChanged: ReceiveStream<Observer, Unit>,
) : RecursiveAutoCloseable {
    @JNI fun get_observerChanged() = observerChanged
}
