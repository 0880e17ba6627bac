package cz.dorvezo.libsoftphone.impl

/**
 * A running recorder session of the voice unit.
 */
internal interface AudioSessionRecorderSession {
    /** Ends the session and waits for its cleanups. */
    suspend fun stop()

    /** Wakes a session waiting for the record permission, so it checks the permission again. */
    suspend fun reload()
}
