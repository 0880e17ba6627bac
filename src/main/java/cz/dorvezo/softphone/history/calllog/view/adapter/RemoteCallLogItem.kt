package cz.dorvezo.softphone.history.calllog.view.adapter

import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * One row of the remote call log list. Items are compared by [id] for identity and by equality for
 * content.
 */
sealed interface RemoteCallLogItem {

    val id: Long

    data class Call(
        override val id: Long,
        @DrawableRes val directionIconRes: Int,
        val displayName: String,
        val contactLabel: String?,
        val resultLabel: String,
        @ColorRes val resultTint: Int,
        val dateLabel: String,
    ) : RemoteCallLogItem

    data class Voicemail(
        override val id: Long,
        val displayName: String,
        val contactLabel: String?,
        val durationLabel: String,
        val dateLabel: String,
        val isUnread: Boolean,
        val mediaFileUri: Uri,
        /**
         * False while the voice mail waits for deletion: it is dimmed and its buttons disabled.
         */
        val isAccessible: Boolean,
        /**
         * The options of the opened item menu, or null when the menu is closed.
         */
        val menu: ItemMenu?,
    ) : RemoteCallLogItem

    /**
     * The last row: a progress indicator while older entries are fetched, a retry button after a
     * failed fetch.
     */
    data class LoadingFooter(
        val isLoading: Boolean,
        val isFailed: Boolean,
    ) : RemoteCallLogItem {
        override val id: Long
            get() = LOADING_FOOTER_ID
    }

    data class ItemMenu(val options: Set<Option>) {
        enum class Option {
            Call, Delete, Info,
        }
    }
}

private const val LOADING_FOOTER_ID = Long.MIN_VALUE
