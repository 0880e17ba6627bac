/*
 * Offers every caller the same five dial actions as a one-shot flow.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.DialActionsRepository
import cz.dorvezo.android.routes.DialAction
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

open class DialActionsRepositoryMock @Inject constructor() : DialActionsRepository {
    /**
     * flowOf emits the list once and completes. The uri argument is not read, so even an empty
     * string gets all five actions.
     */
    override fun getDialActions(uri: String): Flow<List<DialAction>> = flowOf(
        listOf(
            DialAction.AUTO_CALL,
            DialAction.VOICE_CALL,
            DialAction.VIDEO_CALL,
            DialAction.GSM_CALL,
            DialAction.TEXT
        )
    )
}
