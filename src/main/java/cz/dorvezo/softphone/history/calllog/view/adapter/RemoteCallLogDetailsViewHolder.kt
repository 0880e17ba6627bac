/*
 * Turns each kind of remote call log detail item into its own row in a RecyclerView: a date
 * header, a caller header, a call, a transcription, playback controls and a loading footer.
 * fromViewType picks the holder class for a ViewType, and each holder inflates its own binding
 * into the parent. Each bind casts the generic item and the binding to its own types, so passing
 * an item of another kind throws ClassCastException. PlaybackControlsViewHolder is the only holder
 * that keeps state between binds: a collecting coroutine and a pending attach listener, which each
 * bind replaces.
 */
package cz.dorvezo.softphone.history.calllog.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cz.dorvezo.gui.R
import cz.dorvezo.gui.softphone.R as SoftphoneR
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogCallDetailsItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogCallerDetailsHeaderBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogDateHeaderItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogLoadingFooterItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogPlaybackConrolsItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogTranscriptionItemBinding
import cz.dorvezo.imageloader.ImageLoader
import cz.dorvezo.softphone.graphics.drawable.AvatarDrawable
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Holds the inflated binding as the base ViewBinding type, so every subclass casts it back to its
 * concrete binding inside bind.
 */
sealed class RemoteCallLogDetailsViewHolder(val viewBinding: ViewBinding) : RecyclerView.ViewHolder(viewBinding.root) {

    /**
     * Called for each item the holder shows and may be called again on a recycled holder, so
     * implementations overwrite every view they set.
     */
    abstract fun bind(data: RemoteCallLogDetailItem)

    class DateHeaderViewHolder(parent: ViewGroup) : RemoteCallLogDetailsViewHolder(
        ViewRemoteCallLogDateHeaderItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {
        override fun bind(data: RemoteCallLogDetailItem) {
            data as RemoteCallLogDetailItem.DateHeader
            with(viewBinding as ViewRemoteCallLogDateHeaderItemBinding) {
                callDateLabel.text = data.dateLabel
            }
        }
    }

    class CallerInfoHeaderViewHolder(parent: ViewGroup) : RemoteCallLogDetailsViewHolder(
        ViewRemoteCallLogCallerDetailsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {
        override fun bind(data: RemoteCallLogDetailItem) {
            data as RemoteCallLogDetailItem.CallerInfoHeader
            with(viewBinding as ViewRemoteCallLogCallerDetailsHeaderBinding) {
                // The avatar built from displayName and uri is set as the placeholder while the
                // party's image loads, and the result is cropped to a circle.
                ImageLoader.create(itemView.context)
                    .asStreamPartyAvatar(data.party, null)
                    .placeholder(AvatarDrawable.getDefaultImage(data.displayName, data.uri))
                    .circleCrop()
                    .into(callerAvatar)
                contactName.text = data.displayName
                number.text = data.uri
                contactLabel.text = data.contactLabel
                contactLabel.isVisible = data.contactLabel != null
                flag.setImageDrawable(data.countryImage)
                flag.isVisible = data.countryImage != null
                // The text is always built as the localized account word, a space and the title,
                // for example "Work" gives that word followed by " Work". When the title is null
                // the text ends in a bare space, but the next line hides the view.
                accountTitle.text = itemView.context.getString(R.string.account) + " " + (data.accountTitle ?: "")
                accountTitle.isVisible = data.accountTitle != null
            }
        }
    }

    class CallViewHolder(parent: ViewGroup) : RemoteCallLogDetailsViewHolder(
        ViewRemoteCallLogCallDetailsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {
        override fun bind(data: RemoteCallLogDetailItem) {
            data as RemoteCallLogDetailItem.Call
            with(viewBinding as ViewRemoteCallLogCallDetailsItemBinding) {
                callTimeLabel.text = data.timeLabel
                callResultLabel.text = data.resultLabel
                // resultTint is used as a color resource id and resolved against the row's
                // context, not as a color value.
                callResultLabel.setTextColor(ContextCompat.getColor(itemView.context, data.resultTint))
                callDurationLabel.text = data.durationLabel
            }
        }
    }

    class TranscriptionViewHolder(parent: ViewGroup) : RemoteCallLogDetailsViewHolder(
        ViewRemoteCallLogTranscriptionItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {
        override fun bind(data: RemoteCallLogDetailItem) {
            data as RemoteCallLogDetailItem.Transcription
            with(viewBinding as ViewRemoteCallLogTranscriptionItemBinding) {
                transcriptionText.text = data.value
            }
        }

    }

    class PlaybackControlsViewHolder(parent: ViewGroup) : RemoteCallLogDetailsViewHolder(
        ViewRemoteCallLogPlaybackConrolsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {
        /**
         * The coroutine that collects the bound item's state flow. It is cancelled at the start of
         * the next bind, so a recycled holder stops drawing the previous item's state.
         */
        private var collectJob: Job? = null
        /**
         * An attach listener still waiting for the root to be attached. It is kept so that a
         * rebind before attachment can remove it and no stale collection is started later.
         */
        private var attachListener: View.OnAttachStateChangeListener? = null

        override fun bind(data: RemoteCallLogDetailItem) {
            data as RemoteCallLogDetailItem.PlaybackControls
            with(viewBinding as ViewRemoteCallLogPlaybackConrolsItemBinding) {
                // Clears whatever the previous bind left behind before starting anything for the
                // new item.
                collectJob?.cancel()
                attachListener?.let { root.removeOnAttachStateChangeListener(it) }
                attachListener = null
                if (root.isAttachedToWindow) {
                    // Throws if no lifecycle owner is set on the view tree above the row.
                    val lifecycleOwner = root.findViewTreeLifecycleOwner()!!
                    collectJob = lifecycleOwner.lifecycleScope.launch {
                        // Collection runs only while the owner is at least STARTED. It stops below
                        // that state and restarts from the flow on the next start. The job lives
                        // in the owner's scope, so detaching the row alone does not end it.
                        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                            data.state.collect { state ->
                                showState(this@with, state)
                            }
                        }
                    }
                } else {
                    // Used when bind runs before the row is in a window and its view tree owner
                    // cannot yet be found. The listener removes itself on the first attach and
                    // starts the same collection as the branch above.
                    val listener = object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(view: View) {
                            root.removeOnAttachStateChangeListener(this)
                            attachListener = null
                            val lifecycleOwner = view.findViewTreeLifecycleOwner()!!
                            collectJob = lifecycleOwner.lifecycleScope.launch {
                                lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                                    data.state.collect { state ->
                                        showState(this@with, state)
                                    }
                                }
                            }
                        }

                        // Detaching does nothing here, so a running collection continues until the
                        // next bind cancels it or the owner's scope ends.
                        override fun onViewDetachedFromWindow(view: View) {}
                    }
                    attachListener = listener
                    root.addOnAttachStateChangeListener(listener)
                }

            }
        }

        /**
         * Maps one playback state onto all controls. Every call sets enabled state, alpha and
         * visibility again, so that earlier states leave nothing behind. Views set only for Ready,
         * such as the icon, slider position and time labels, keep their last Ready values while
         * other states are shown.
         */
        private fun showState(view: ViewRemoteCallLogPlaybackConrolsItemBinding, state: RemoteCallLogDetailItem.PlaybackControls.State) {
            // The name isError covers only ResourceUnavailable. Other Error states are checked
            // separately below.
            val isError = state is RemoteCallLogDetailItem.PlaybackControls.State.Error.ResourceUnavailable
            val isLoading = state is RemoteCallLogDetailItem.PlaybackControls.State.Loading
            val isErrorFetching = state is RemoteCallLogDetailItem.PlaybackControls.State.Error.ResourceFetching
            val isErrorTypeUnsupported = state is RemoteCallLogDetailItem.PlaybackControls.State.Error.UnsupportedFormat

            // Seeking is allowed only outside loading and outside every Error state.
            val isPlaybackMaybeEnabled = when {
                isError -> false
                isErrorTypeUnsupported -> false
                isErrorFetching -> false
                isLoading -> false
                state is RemoteCallLogDetailItem.PlaybackControls.State.Error -> false
                else -> true
            }

            view.playbackSlider.let {
                it.isEnabled = isPlaybackMaybeEnabled
                it.alpha = if (isPlaybackMaybeEnabled) 1.0f else 0.25f
            }

            view.playButton.let {
                // The play button stays enabled for ResourceFetching and for other Error states,
                // unlike the slider. For example, ResourceFetching gives a disabled slider at 0.25
                // alpha and an enabled button at full alpha.
                val isAnyError =  isError || isErrorTypeUnsupported
                val isPlaybackButtonEnabled = when {
                    isAnyError -> false
                    isLoading -> false
                    else -> true
                }
                it.isEnabled = isPlaybackButtonEnabled
                it.alpha = if (isPlaybackButtonEnabled) 1.0f else 0.25f
            }

            view.playbackLabel.let {
                val isErrorFetchingVisible = isError || isErrorFetching || state is RemoteCallLogDetailItem.PlaybackControls.State.Error
                // The label shows for ResourceUnavailable, ResourceFetching or any Error state,
                // but never for UnsupportedFormat, which shows playbackOption instead.
                it.isVisible = isErrorTypeUnsupported.not() && isErrorFetchingVisible
            }

            view.playbackLabel.let {
                // The first matching branch wins, so ResourceUnavailable and ResourceFetching get
                // their own messages before the general Error text. Only the general Error case is
                // shown in red.
                when {
                    isError -> {
                        it.text = it.context.getString(SoftphoneR.string.no_recording_available)
                        it.setTextColor(it.context.getColor(SoftphoneR.color.contact_text_color))
                    }
                    isErrorFetching -> {
                        it.text = it.context.getString(SoftphoneR.string.sync_in_progress_try_later)
                        it.setTextColor(it.context.getColor(SoftphoneR.color.contact_text_color))
                    }
                    state is RemoteCallLogDetailItem.PlaybackControls.State.Error -> {
                        it.text = it.context.getString(SoftphoneR.string.playback_error)
                        it.setTextColor(it.context.getColor(SoftphoneR.color.text_color_red))
                    }
                    else -> {
                        // States that match none of the branches clear the text, and the color
                        // goes back to the normal text color.
                        it.text = ""
                        it.setTextColor(it.context.getColor(SoftphoneR.color.contact_text_color))
                    }
                }
            }

            view.loadingProgress.let {
                it.isVisible = isLoading
            }

            view.playbackOption.let {
                // Shown only for UnsupportedFormat, as the alternative to the hidden label and the
                // disabled button.
                it.isVisible = isErrorTypeUnsupported
            }

            // Ready-state specific
            if (state is RemoteCallLogDetailItem.PlaybackControls.State.Ready) {
                view.playButton.let {
                    // The button shows pause while playing and play otherwise, so the same view
                    // acts as a toggle.
                    if (state.isPlaying) {
                        it.setImageResource(SoftphoneR.drawable.ic_pause_circle_fill_48px)
                    } else {
                        it.setImageResource(SoftphoneR.drawable.ic_play_circle_fill_48px)
                    }
                }

                view.playbackSlider.let {
                    // max is set before progress because ProgressBar clamps progress to the
                    // current max. For example, progress 90 against an old max of 60 would be
                    // stored as 60.
                    it.max = state.max
                    it.progress = state.progress
                }

                view.timeLabel.text = state.playTimeLabel
                view.durationLabel.text = state.durationLabel
            }
        }
    }

    class LoadingFooterViewHolder(parent: ViewGroup) : RemoteCallLogDetailsViewHolder(
        ViewRemoteCallLogLoadingFooterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {
        override fun bind(data: RemoteCallLogDetailItem) {
            data as RemoteCallLogDetailItem.LoadingFooter
            with(viewBinding as ViewRemoteCallLogLoadingFooterItemBinding) {
                // The two flags are applied independently, so the indicator and the retry layout
                // can both show or both hide.
                callLogLoadingIndicator.isVisible = data.isLoading
                callLogRetryLayout.isVisible = data.isFailed
            }
        }
    }

    companion object {
        /**
         * The when covers every ViewType constant, so adding a constant without a holder fails to
         * compile here.
         */
        fun fromViewType(viewType: ViewType, parent: ViewGroup): RemoteCallLogDetailsViewHolder {
            return when (viewType) {
                ViewType.DateHeader -> DateHeaderViewHolder(parent)
                ViewType.CallerInfoHeader -> CallerInfoHeaderViewHolder(parent)
                ViewType.Call -> CallViewHolder(parent)
                ViewType.Transcription -> TranscriptionViewHolder(parent)
                ViewType.PlaybackControls -> PlaybackControlsViewHolder(parent)
                ViewType.LoadingFooter -> LoadingFooterViewHolder(parent)
            }
        }
    }

    /**
     * Each constant has a fixed integer in value. The order of declaration differs from these
     * numbers, so code should read value instead of ordinal.
     */
    enum class ViewType(val value: Int) {
        CallerInfoHeader(0),
        DateHeader(1),
        Call(2),
        LoadingFooter(3),
        PlaybackControls(4),
        Transcription(5)
    }
}
