package cz.dorvezo.agesignals.storage

import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Provides access to the application-wide Age Verification Result state storage.
 */
interface AgeVerificationResultStorage {
    val userAgeStatus: StateFlow<UserAgeStatus>
    /**
     * Takes only non-null values, so this interface cannot reset the status to null.
     */
    fun setUserAgeStatus(status: UserAgeStatus)
}

/**
 * Unknown keys are ignored, so stored JSON with extra fields still decodes.
 */
internal val STORAGE_JSON = Json { ignoreUnknownKeys = true }
fun UserAgeStatus.serialize(): String = STORAGE_JSON.encodeToString(this)
