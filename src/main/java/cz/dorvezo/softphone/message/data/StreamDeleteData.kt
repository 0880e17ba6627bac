package cz.dorvezo.softphone.message.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.libsoftphone.event.EventStream

/**
 * Request to delete a Message Stream data.
 * @param deleteLocally Specifies if the messages should be deleted only locally,
 ** or also on storage server if available.
 */
data class StreamDeleteData @JNI constructor(@JNI val streamToDelete: EventStream, @JNI val deleteLocally: Boolean = true)
