/*
 * Declares suspendable capability checks whose result is success, unverifiable, or a failure with
 * a severity and a reason.
 */
package cz.dorvezo.android.reactive.softphone.repository.capabilities

import cz.dorvezo.android.reactive.softphone.repository.permissions.AndroidPermission
import kotlin.reflect.KClass

sealed interface CapabilityCheck {
    sealed interface Result {
        enum class Severity { Warning, Error; }

        data object Success : Result
        data object Unverifiable : Result

        /**
         * Unverifiable counts as success here, because only Failure makes isFailure true.
         */
        val isSuccess get() = !isFailure
        val isFailure get() = this is Failure

        /**
         * Both fields have defaults, so Failure() is an Error with reason Undetermined.
         */
        data class Failure(
            val severity: Severity = Severity.Error,
            val reason: FailureReason = Undetermined
        ) : Result

        sealed interface FailureReason

        data object Undetermined : FailureReason

        data class MissingPermission(
            val permission: KClass<out AndroidPermission>
        ) : FailureReason
    }

    suspend fun run(): Result
}
