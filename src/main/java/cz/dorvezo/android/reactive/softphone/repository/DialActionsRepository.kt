/*
 * Streams the list of dial actions available for a uri.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.routes.DialAction
import kotlinx.coroutines.flow.Flow

interface DialActionsRepository {
	fun getDialActions(uri: String): Flow<List<DialAction>>
}
