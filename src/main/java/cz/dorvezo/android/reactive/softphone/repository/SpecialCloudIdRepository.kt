/*
 * Publishes the current special cloud ids as a flow of string arrays.
 */
package cz.dorvezo.android.reactive.softphone.repository

import kotlinx.coroutines.flow.Flow

interface SpecialCloudIdRepository {
    val specialCloudIds: Flow<Array<String>>
}
