/*
 * Producer side: send suspends until the event is answered.
 */
package cz.dorvezo.ali

interface SendStream<Event, Response> : AutoCloseable {
    @JNI
    override fun close()

    suspend fun send(event: Event): Response
}
