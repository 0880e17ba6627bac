package cz.dorvezo.android.reactive.softphone.repository.impl.repository.permissions

import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission

/**
 * Abstract implementation of [AndroidPermission], with equals and hashCode based on class, status and priority
 */
internal abstract class StateKey : AndroidPermission {
    /**
     * Ids are ignored. Each provider's anonymous object is its own class, so snapshots are equal
     * only within one family, with matching status and priority.
     */
    final override fun equals(other: Any?): Boolean =
        other is StateKey &&
            other.javaClass == javaClass &&
            other.status == status &&
            other.priority == priority

    final override fun hashCode(): Int {
        var result = javaClass.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + priority.hashCode()
        return result
    }
}
