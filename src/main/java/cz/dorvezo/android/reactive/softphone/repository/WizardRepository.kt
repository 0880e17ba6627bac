/*
 * Defines how setup wizard steps are tracked: each step type holds a status and the time it last
 * changed, callers observe all steps as a flow, and they mark one step done by passing its class.
 */
package cz.dorvezo.android.reactive.softphone.repository

import java.time.ZonedDateTime
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

interface WizardRepository {
    sealed interface WizardStep {
        enum class Status {
            Pending,
            Complete,
            Ignored;

            fun isPending() = this == Pending
        }

        val status: Status
        val lastChanged: ZonedDateTime

        data class OEM(
            override val status: Status,
            override val lastChanged: ZonedDateTime
        ) : WizardStep

        data class Permissions(
            override val status: Status,
            override val lastChanged: ZonedDateTime
        ) : WizardStep

        data class GooglePlaySupport(
            override val status: Status,
            override val lastChanged: ZonedDateTime
        ) : WizardStep

        data class Eula(
            override val status: Status,
            override val lastChanged: ZonedDateTime
        ) : WizardStep
    }

    val steps: Flow<List<WizardStep>>

    /**
     * Takes the step's class rather than an instance, so callers need no status or timestamp to
     * report completion.
     */
    fun reportStepComplete(stepCls: KClass<out WizardStep>)
}
