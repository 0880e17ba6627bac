/*
 * Drives CapabilityCheckViewModel over its mock repository. A first runAllChecks marks every check
 * in progress. A second one, once the main looper is idled, leaves the model stopped with all
 * checks Unknown.
 */
package cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel

import android.os.Looper
import cz.dorvezo.android.reactive.softphone.repository.mock.CapabilityCheckRepositoryMock
import cz.dorvezo.android.reactive.softphone.screen.checks.viewmodel.CapabilityCheckViewModel.CheckStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CapabilityCheckViewModelTest {
    /** "Run all" pressed again while the checks run stops them: the unfinished ones end as Unknown. */
    @Test
    fun secondRunAllStopsTheRunningChecks() {
        val model = CapabilityCheckViewModel(CapabilityCheckRepositoryMock())
        // The mock supplies 13 checks, so a change in the mock's list breaks this count first.
        assertEquals(13, model.uiState.value.checks.size)

        model.runAllChecks()
        assertTrue(model.uiState.value.isRunning)
        assertEquals(setOf(CheckStatus.InProgress), model.uiState.value.checks.map { it.status }.toSet())

        model.runAllChecks()
        // Runs the tasks queued on the main looper so the state read below reflects them.
        shadowOf(Looper.getMainLooper()).idle()
        val state = model.uiState.value
        assertFalse(state.isRunning)
        assertEquals(setOf(CheckStatus.Unknown), state.checks.map { it.status }.toSet())
    }
}
