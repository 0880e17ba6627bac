package cz.dorvezo.agesignals.impl

import cz.dorvezo.agesignals.storage.AgeVerificationResultStorage

/**
 * Each strategy change in the result storage service goes through merge.
 */
interface MergerAgeVerificationResultStorage : AgeVerificationResultStorage {

    /**
     * Combines this storage with [other], which replaces it when the strategy changes,
     * and returns the storage to use from then on.
     */
    suspend fun merge(other: MergerAgeVerificationResultStorage): MergerAgeVerificationResultStorage
}
