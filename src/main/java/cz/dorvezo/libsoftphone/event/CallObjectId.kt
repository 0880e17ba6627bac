/*
 * Wraps a call identifier string with equality based only on the id, a braced string form, and
 * Kotlin source that rebuilds the same id through createFrom.
 */
package cz.dorvezo.libsoftphone.event

import cz.dorvezo.ali.JNI
import cz.dorvezo.commons.debug.KotlinSourceGeneratable

import java.util.Objects
import java.util.UUID

class CallObjectId  @JNI private constructor(
    @get:JNI val id: String
) : KotlinSourceGeneratable {
    @JNI
    override fun toString(): String {
        return "{${id}}"
    }

    @JNI
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is CallObjectId) {
            return false
        }

        return id == other.id
    }

    @JNI
    override fun hashCode(): Int {
        return Objects.hashCode(id)
    }

    /**
     * For id abc this yields CallObjectId.createFrom("abc"), with the id placed between the quotes
     * as it stands.
     */
    override fun toKotlinSource(): String {
        return "CallObjectId.createFrom(\"$id\")"
    }
    companion object {
        /**
         * Random ids are UUID strings, so separate calls give distinct ids.
         */
        fun createRandom(): CallObjectId {
            return CallObjectId(UUID.randomUUID().toString())
        }

        fun createFrom(id: String): CallObjectId {
            return CallObjectId(id)
        }
    }
}
