/*
 * Stands in for a badge repository: editBadge runs the caller's block against a receiver whose
 * inc, dec, set and clear do nothing. getBadgeCount returns a cold flow that emits a random count
 * every five seconds until its collector is cancelled.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.BadgeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.BadgeAddress

import javax.inject.Inject

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

class BadgeRepositoryMock
@Inject
constructor(
) : BadgeRepository {
    override fun editBadge(
        address: BadgeAddress,
        onEdit: BadgeRepository.MutableBadge.() -> Unit
    ) {
        onEdit(MutableBadgeMockImpl())
    }

    private class MutableBadgeMockImpl : BadgeRepository.MutableBadge {
        override fun inc() {

        }

        override fun dec() {

        }

        override fun set(count: Int) {
        }

        override fun clear() {
        }

    }

    // Each collector runs its own endless loop, and the address arguments are never read.
    override fun getBadgeCount(vararg address: BadgeAddress): Flow<Int> = flow {
        while (true) {
            if (!kotlin.coroutines.coroutineContext.isActive) break

            // 0, 1..10, 10..100, 100..1000, 1000..10000
            val randomCategory = listOf(
                0,
                (1..10).random(),
                (10..100).random(),
                (100..1000).random(),
                (1000..10000).random()
            ).random()

            // One of the five bands is picked with equal chance, so zero comes out about one time
            // in five; a pick of the fourth band gives a value from 100 to 1000.
            emit(randomCategory)

            delay(5000) // 5 seconds
        }
    }
}
