package cz.dorvezo.agesignals.impl

import com.google.android.gms.tasks.Tasks
import com.google.android.play.agesignals.AgeSignalsAccessResult
import com.google.android.play.agesignals.AgeSignalsException
import com.google.android.play.agesignals.AgeSignalsManager
import com.google.android.play.agesignals.AgeSignalsResult

/**
 * Deterministic `MockAgeSignalsManager` scenarios for on-device testing of the
 * Age Signals outcome branches.
 *
 * Fake payloads are built via the SDK's own builders so the fakes stay type-correct.
 */
enum class AgeSignalsMock(val id: String) {
    /** No mock; use the real Play API. The default. */
    Off("off"),

    // Happy paths.
    /** Adult response. */
    Adult("adult"),

    /** Minor response (Tier B age bracket). */
    Underage("underage"),

    // Failure modes.
    /** Access status NOT_SHARED. */
    NotShared("notShared"),

    /** Access status VERIFICATION_REQUIRED. */
    VerificationRequired("verificationRequired"),

    /** Network failure NETWORK_ERROR (-3). */
    NoNetwork("noNetwork"),

    /** Update required SDK_VERSION_OUTDATED (-10). */
    AppUpdateRequired("appUpdateRequired");

    /**
     * The mock [AgeSignalsManager], or null for [Off] (call the real Play API).
     */
    fun createManager(): AgeSignalsManager? = when (this) {
        // Null tells the caller to use the real Play manager.
        Off -> null
        // Status 1 (SHARED), source 4, lower bound 18 and no upper bound, so the range is
        // open-ended.
        Adult -> manager(accessResult(1), ageRangeResult(4, 18))
        // Source 2 (TIER_B) with the age bounded to 13..15.
        Underage -> manager(
            accessResult(1),
            ageRangeResult(2, 13, 15)
        )
        // Non-shared statuses come with an empty result, so source, ages and change status stay
        // unset.
        NotShared -> manager(
            accessResult(2),
            AgeSignalsResult.builder().build(),
        )
        VerificationRequired -> manager(
            accessResult(3),
            AgeSignalsResult.builder().build(),
        )
        // Both failing scenarios go through failingManager, which fails both calls with the same
        // code.
        NoNetwork -> failingManager(-3)
        AppUpdateRequired -> failingManager(-10)
    }

    private fun manager(
        access: AgeSignalsAccessResult,
        signals: AgeSignalsResult,
    ): AgeSignalsManager = MockAgeSignalsManager(
        { Tasks.forResult(access) },
        { Tasks.forResult(signals) },
    )

    /**
     * Both tasks fail with the same code, so the error appears whichever call is made first.
     */
    private fun failingManager(errorCode: Int): AgeSignalsManager =
        MockAgeSignalsManager(
            { Tasks.forException(AgeSignalsException(errorCode)) },
            {
                Tasks.forException(
                    AgeSignalsException(errorCode)
                )
            },
        )

    private fun accessResult(status: Int): AgeSignalsAccessResult =
        AgeSignalsAccessResult.builder().setAgeSignalsStatus(status).build()

    /**
     * ageUpper defaults to null, which leaves the range open at the top.
     */
    private fun ageRangeResult(
        source: Int,
        ageLower: Int,
        ageUpper: Int? = null,
    ): AgeSignalsResult =
        AgeSignalsResult.builder()
            .setAgeRangeSource(source)
            .setAgeLower(ageLower)
            .setAgeUpper(ageUpper)
            .build()

    companion object {
        /** Looks up a mock by [id]; unknown or null ids give [Off]. */
        fun from(id: String?): AgeSignalsMock = entries.firstOrNull { it.id == id } ?: Off
    }
}
