/*
 * Wraps a group identifier string; two instances are equal exactly when their ids match, and
 * hashCode is taken from the id so it agrees with equals.
 */
package cz.dorvezo.libsoftphone.event

import cz.dorvezo.ali.JNI

import java.util.Objects
import java.util.UUID

class GroupObjectId @JNI private constructor(
    @get:JNI val id: String,
) {
    @JNI
    override fun toString(): String {
        // For id g1 this gives ObjectId<Group>{ .id = g1 }.
        return "ObjectId<Group>{ .id = $id }"
    }

    @JNI
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is GroupObjectId) {
            return false
        }

        return id == other.id
    }

    @JNI
    override fun hashCode(): Int {
        return Objects.hashCode(id)
    }
    companion object {
        /**
         * Each call builds a fresh UUID string.
         */
        fun createRandom(): GroupObjectId {
            return GroupObjectId(UUID.randomUUID().toString())
        }

        fun createFrom(id: String): GroupObjectId {
            return GroupObjectId(id)
        }
    }
}
