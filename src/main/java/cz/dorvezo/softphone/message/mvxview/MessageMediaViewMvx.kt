package cz.dorvezo.softphone.message.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

/**
 * The strip of media attached to a message being written.
 */
interface MessageMediaViewMvx : ObservableViewMvx<MessageMediaViewMvx.Listener> {

    interface Listener {
        fun onMediaItemClick(item: MessageMediaPresenter.MediaItemState)

        fun onMediaItemDeleteClick(item: MessageMediaPresenter.MediaItemState)
    }

    fun showMediaItems(items: List<MessageMediaPresenter.MediaItemState>)

    /**
     * A disabled strip ignores clicks.
     */
    fun setDisabled(disabled: Boolean)
}
