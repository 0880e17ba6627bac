package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress
import kotlinx.coroutines.flow.Flow

/**
 * Repository for managing and observing badges associated with different addresses.
 */
interface BadgeRepository {
    /**
     * @param address The badge addresses to observe.
     * @return A Flow emitting the combined badge counts for the given addresses.
     */
    fun getBadgeCount(vararg address: BadgeAddress): Flow<Int>

    /**
     * Provides mutable access to a specific badge's count.
     */
    interface MutableBadge {
        // Changes are made only through the receiver of editBadge's onEdit block, so several calls
        // such as set then inc fall in one edit of a single address.
        fun set(count: Int )
        fun inc()
        fun dec()
        fun clear()
    }

    /**
     * Edits the badge count for the given address.
     *
     * @param address The badge address to edit.
     * @param onEdit The function to be invoked to perform the edit operations.
     */
    fun editBadge(address: BadgeAddress, onEdit: MutableBadge.() -> Unit)
}
