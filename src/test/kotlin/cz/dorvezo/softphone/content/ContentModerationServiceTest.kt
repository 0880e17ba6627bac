package cz.dorvezo.softphone.content

import cz.dorvezo.softphone.content.ContentModerationService.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Moderation: blocking and unblocking a user through the engine, and the blocked state an observer sees.
 */
@RunWith(RobolectricTestRunner::class)
class ContentModerationServiceTest {
    private val service = ContentModerationServiceImpl()

    @Test
    fun blockAndUnblockReachTheEngineAndTheObserver() {
        val mallory = UserInfo("Mallory", listOf("sip:mallory@example.org", "sip:mallory@other.example"))
        val bob = UserInfo("Bob", listOf("sip:bob@example.org"))
        val observed = service.observeBlockedChanged(mallory)
        assertEquals(false, observed.value)

        service.block(mallory)
        assertTrue(service.isBlocked(mallory))
        assertEquals(true, observed.value)
        assertFalse(service.isBlocked(bob))
        // The engine is told only the first address: a user known by the second one alone is not blocked.
        assertFalse(service.isBlocked(UserInfo("Mallory", listOf("sip:mallory@other.example"))))

        service.unblock(mallory)
        assertFalse(service.isBlocked(mallory))
        assertEquals(false, observed.value)
    }

    @Test
    fun disposedObserverNoLongerFollowsTheEngine() {
        val eve = UserInfo("Eve", listOf("sip:eve@example.org"))
        val observed = service.observeBlockedChanged(eve)
        observed.dispose()
        service.block(eve)
        assertEquals(false, observed.value)
        service.unblock(eve)
    }
}
