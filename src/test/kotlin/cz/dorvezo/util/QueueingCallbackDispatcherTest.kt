package cz.dorvezo.util

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * One call at a time: a call dispatched while another waits for its result is launched once that result has been
 * handed to its callback, also when that callback itself dispatches the next call (as a picker reopened from its
 * result does).
 */
class QueueingCallbackDispatcherTest {
    @Test
    fun aCallDispatchedFromAResultCallbackIsLaunchedOnce() {
        val launched = mutableListOf<String>()
        val results = mutableListOf<String>()
        val dispatcher = QueueingCallbackDispatcher<String, Int> { launched += it }

        dispatcher.dispatch("first") { result ->
            results += "first=$result"
            dispatcher.dispatch("second") { results += "second=$it" }
        }
        dispatcher.onResult(1)
        dispatcher.onResult(2)

        assertEquals(listOf("first", "second"), launched)
        assertEquals(listOf("first=1", "second=2"), results)
    }
}
