/*
 * Streams SMS retrieval outcomes as a flow, and the sealed result lets collectors match message
 * text, error or timeout exhaustively.
 */
package cz.dorvezo.android.reactive.softphone.repository

import kotlinx.coroutines.flow.Flow

interface SMSRetrieverRepository {
    fun getSMSMessages(): Flow<SMSResult>

    sealed interface SMSResult {
        class Message(val content: String) : SMSResult
        data object Error : SMSResult
        data object TimeOut : SMSResult
    }
}
