/*
 * Searches every conference's calls in turn and returns the first call event whose object id
 * matches the given one, or null if none does.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.CallObjectId

internal class FindCallByObjectId(private val objectId: CallObjectId) {
    fun find(): CallEvent? {
        for (id in Instance.Calls.Conferences.list()) {
            for(call in Instance.Calls.Conferences.getCalls(id)) {
                if(call.objectId == objectId)
                    return call
            }
        }

        // Also reached when there are no conferences or none of them has calls.
        return null
    }
}
