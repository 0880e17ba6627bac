package cz.dorvezo.android.reactive.softphone.repository

import android.content.ClipData
import kotlinx.coroutines.flow.Flow

/**
 * A clipboard repository providing API to read the items put onto the clipboard.
 */
interface ClipboardRepository {

    /**
     * Exposes the current clipboard contents in reactive manner.
     */
    val clipboard: Flow<List<ClipData.Item>>
}
