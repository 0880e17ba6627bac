/*
 * Produces activity-result keys from a base string kept across saved state plus a counter;
 * restoreInstanceState must run first, since the base is lateinit.
 */
package cz.dorvezo.android.data.screen

import android.os.Bundle

import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger

internal class ActivityResultKeyRegistry {

    companion object {
        private const val SCREEN_ACTIVITY_RESULT_BASE_TAG =
            "dorvezo:screen:activity_result_base_tag"
    }

    private lateinit var activityResultKeyBase: String
    private val nextLocalActivityRequestCode = AtomicInteger()

    fun saveInstanceState(bundle: Bundle) {
        bundle.putString(SCREEN_ACTIVITY_RESULT_BASE_TAG, activityResultKeyBase)
    }

    fun restoreInstanceState(bundle: Bundle?) {
        // A null bundle or missing entry gives a fresh random UUID as the base.
        activityResultKeyBase = bundle?.getString(SCREEN_ACTIVITY_RESULT_BASE_TAG, null) ?: UUID.randomUUID().toString()
        bundle?.remove(SCREEN_ACTIVITY_RESULT_BASE_TAG)
    }

    /**
     * With base B, keys run screen_rq#B#0, screen_rq#B#1; the counter is not saved.
     */
    fun generateActivityResultKey() =
        "screen_rq#$activityResultKeyBase#${nextLocalActivityRequestCode.getAndIncrement()}"
}
