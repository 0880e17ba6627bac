/*
 * Implements AgeSignalsManager with caller-supplied task factories, so access requests and signal
 * checks return whatever Task the lambdas build, and the request arguments are ignored.
 */
package cz.dorvezo.agesignals.impl

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.play.agesignals.AgeSignalsAccessRequest
import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsRequest
import com.google.android.play.agesignals.AgeSignalsResult
import com.google.android.play.agesignals.ApplicableAgeFeaturesRequest
import com.google.android.play.agesignals.ApplicableAgeFeaturesResult

internal class MockAgeSignalsManager(
    private val accessTask: () -> Task<AgeSignalsAccessResult>,
    private val signalsTask: () -> Task<AgeSignalsResult>,
) : AgeSignalsManager {
    /**
     * The factory runs again on each call, so a lambda that builds a new Task gives a fresh one
     * per call.
     */
    override fun requestAgeSignalsAccess(request: AgeSignalsAccessRequest): Task<AgeSignalsAccessResult> = accessTask()

    override fun checkAgeSignals(request: AgeSignalsRequest): Task<AgeSignalsResult> = signalsTask()

    /**
     * Always returns a failed task, so callers of this method must handle the
     * UnsupportedOperationException.
     */
    override fun getApplicableAgeFeatures(request: ApplicableAgeFeaturesRequest): Task<ApplicableAgeFeaturesResult> =
        Tasks.forException(UnsupportedOperationException("Not mocked"))
}
