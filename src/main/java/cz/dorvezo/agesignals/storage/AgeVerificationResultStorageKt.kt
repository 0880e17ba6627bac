@file:JvmName("AgeVerificationResultStorageKt")

package cz.dorvezo.agesignals.storage

import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Unknown keys are ignored, so stored JSON with extra fields still decodes.
 */
internal val STORAGE_JSON = Json { ignoreUnknownKeys = true }
fun UserAgeStatus.serialize(): String = STORAGE_JSON.encodeToString(this)
