/*
 * Shows the rows of a voicemail detail screen in a RecyclerView whose items come from an
 * AsyncListDiffer. submitData gives the differ a new list, which it compares on a background
 * thread before it dispatches the changes to this adapter. Counts and items are always read from
 * differ.currentList. Click and seek listeners are attached once per holder in onCreateViewHolder
 * and call Callback without a position, so binding only fills in content.
 */
package cz.dorvezo.softphone.history.calllog.view.adapter

import android.view.ViewGroup
import android.widget.SeekBar
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogPlaybackConrolsItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogTranscriptionItemBinding

internal class RemoteCallLogVoiceMailDetailsAdapter(
		private val callback: Callback,
) : RecyclerView.Adapter<RemoteCallLogDetailsViewHolder>() {

	interface Callback {
		fun onTranscriptionClicked()

		fun onPlayButtonClicked()

		fun onPlaybackSeek(progress: Int)
	}

	private val differ = AsyncListDiffer(this, ItemDiffCallback)

	override fun getItemCount(): Int = differ.currentList.size

	/**
	 * Any other RemoteCallLogDetailItem kind throws IllegalStateException.
	 */
	override fun getItemViewType(position: Int): Int = when (getItem(position)) {
		is RemoteCallLogDetailItem.CallerInfoHeader -> RemoteCallLogDetailsViewHolder.ViewType.CallerInfoHeader.value
		is RemoteCallLogDetailItem.DateHeader -> RemoteCallLogDetailsViewHolder.ViewType.DateHeader.value
		is RemoteCallLogDetailItem.PlaybackControls -> RemoteCallLogDetailsViewHolder.ViewType.PlaybackControls.value
		is RemoteCallLogDetailItem.Transcription -> RemoteCallLogDetailsViewHolder.ViewType.Transcription.value
		else -> error("wrong item")
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RemoteCallLogDetailsViewHolder {
		// The `!!` throws NullPointerException for an Int that matches no ViewType.
		val type = RemoteCallLogDetailsViewHolder.ViewType.entries.firstOrNull { it.value == viewType }!!
		val holder = RemoteCallLogDetailsViewHolder.fromViewType(type, parent)
		when (type) {
			RemoteCallLogDetailsViewHolder.ViewType.PlaybackControls -> {
				holder.viewBinding as ViewRemoteCallLogPlaybackConrolsItemBinding
				holder.viewBinding.playButton.setOnClickListener {
					callback.onPlayButtonClicked()
				}
				holder.viewBinding.playbackSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

					override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
						// Progress set from code is not reported back as a seek; only user drags
						// reach the callback.
						if (fromUser) {
							callback.onPlaybackSeek(progress)
						}
					}

					override fun onStartTrackingTouch(seekBar: SeekBar?) = Unit

					override fun onStopTrackingTouch(seekBar: SeekBar?) = Unit
				})
			}

			RemoteCallLogDetailsViewHolder.ViewType.Transcription -> {
				holder.viewBinding as ViewRemoteCallLogTranscriptionItemBinding
				// The whole transcription row acts as the click target.
				holder.viewBinding.root.setOnClickListener { callback.onTranscriptionClicked() }
			}
			else -> Unit
		}
		return holder
	}

	override fun onBindViewHolder(holder: RemoteCallLogDetailsViewHolder, position: Int) {
		holder.bind(getItem(position))
	}

	fun submitData(data: List<RemoteCallLogDetailItem>) {
		// AsyncListDiffer ignores a resubmitted instance of the same list, so callers need to pass
		// a new list to trigger an update.
		differ.submitList(data)
	}

	private fun getItem(position: Int): RemoteCallLogDetailItem {
		return differ.currentList[position]
	}

	object ItemDiffCallback : DiffUtil.ItemCallback<RemoteCallLogDetailItem>() {

		override fun areItemsTheSame(oldItem: RemoteCallLogDetailItem, newItem: RemoteCallLogDetailItem): Boolean {
			// Identity is the same as full equality, so a row whose data changed is reported as
			// removed and inserted, not as changed in place.
			return areContentsTheSame(oldItem, newItem)
		}

		override fun areContentsTheSame(oldItem: RemoteCallLogDetailItem, newItem: RemoteCallLogDetailItem): Boolean {
			return oldItem == newItem
		}
	}
}
