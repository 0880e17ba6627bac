/*
 * Declares an application service, marked with the Persistent runtime level, that checks a user's
 * age through Play age signals requests and reports the outcome as a stream. A caller passes a
 * VerificationRequest, whose two builders yield a signal request and an access request.
 * Implementations return a Flow of AgeSignal values, and the default method adapts that flow to
 * LiveData. A failed check carries a serializable VerificationError and optional raw text.
 */
package cz.dorvezo.agesignals.service

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData

import com.google.android.play.agesignals.AgeSignalsAccessRequest
import com.google.android.play.agesignals.AgeSignalsRequest

import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Persistent)
interface AgeSignalsService : ApplicationServices.Service {
    /**
     * Outcome states: pending, verified or failed. Verified allows a null isUserAdult, so callers
     * must handle three values there, not two.
     */
    sealed interface AgeSignal {
        data object VerificationPending : AgeSignal;
        data class Verified(val isUserAdult: Boolean?) : AgeSignal
        data class VerificationFailed(
            val error: VerificationError,
            val raw: String? = null,
        ) : AgeSignal
    }

    /**
     * Each case has a fixed SerialName, so its encoded name stays the same even if the Kotlin
     * object is renamed.
     */
    @Serializable
    sealed interface VerificationError {
        @Serializable
        @SerialName("UnauthorizedAppInstallation")
        data object UnauthorizedAppInstallation : VerificationError

        @Serializable
        @SerialName("GooglePlayStoreOutdated")
        data object GooglePlayStoreOutdated : VerificationError

        @Serializable
        @SerialName("GooglePlayServicesOutdated")
        data object GooglePlayServicesOutdated : VerificationError

        @Serializable
        @SerialName("AppUpdateRequired")
        data object AppUpdateRequired : VerificationError

        @Serializable
        @SerialName("TimeOut")
        data object TimeOut : VerificationError

        @Serializable
        @SerialName("NoNetwork")
        data object NoNetwork : VerificationError

        @Serializable
        @SerialName("Cancelled")
        data object Cancelled : VerificationError

        @Serializable
        @SerialName("UndefinedUserStatus")
        data object UndefinedUserStatus : VerificationError

        @Serializable
        @SerialName("UnknownUserStatus")
        data object UnknownUserStatus : VerificationError

        @Serializable
        @SerialName("NoError")
        data object NoError : VerificationError
    }

    /**
     * With no arguments, both builders start empty, so the built requests carry only the library
     * defaults.
     */
    data class VerificationRequest(
        private val signalRequestBuilder: AgeSignalsRequest.Builder = AgeSignalsRequest.builder(),
        private val accessRequestBuilder: AgeSignalsAccessRequest.Builder = AgeSignalsAccessRequest.builder(),
    ) {
        // Built anew from the builder on every access
        val signalRequest: AgeSignalsRequest
            get() = signalRequestBuilder.build()

        val accessRequest: AgeSignalsAccessRequest
            get() = accessRequestBuilder.build()
    }

    /**
     * asLiveData collects the flow only while the LiveData has active observers, and cancels
     * collection a short delay after the last observer leaves.
     */
    fun verifyUserAgeSignalsLiveData(request: VerificationRequest): LiveData<AgeSignal> {
        return verifyUserAgeSignals(request).asLiveData()
    }

    /**
     * The default argument lets callers verify without configuring either request.
     */
    fun verifyUserAgeSignals(
        request: VerificationRequest = VerificationRequest(),
    ): Flow<AgeSignal>
}
