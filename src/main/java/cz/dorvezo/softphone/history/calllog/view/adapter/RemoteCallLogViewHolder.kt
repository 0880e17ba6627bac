/*
 * Builds and fills the rows of a remote call log list, with one holder subclass for each row kind.
 * fromViewType maps a ViewType to its holder, and each holder inflates its own layout into the
 * parent without attaching it. Each bind casts both the item and the stored binding to its
 * concrete kind, so a holder must only receive items of its own kind or the cast throws
 * ClassCastException.
 */
package cz.dorvezo.softphone.history.calllog.view.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogCallHistoryItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogLoadingFooterItemBinding
import cz.dorvezo.gui.softphone.databinding.ViewRemoteCallLogVoicemailHistoryItemBinding

sealed class RemoteCallLogViewHolder private constructor(val viewBinding: ViewBinding) :
		RecyclerView.ViewHolder(viewBinding.root) {

	/**
	 * These Int values identify each row kind as a plain number, so they must stay distinct.
	 */
	enum class ViewType(val value: Int) {
		Call(0),
		VoiceMail(1),
		LoadingFooter(2);
	}

	abstract fun bind(data: RemoteCallLogItem)

	companion object {

		fun fromViewType(
				viewType: ViewType,
				parent: ViewGroup,
		): RemoteCallLogViewHolder {
			return when (viewType) {
				ViewType.Call -> CallViewHolder(parent)
				ViewType.VoiceMail -> VoiceMailsViewHolder(parent)
				ViewType.LoadingFooter -> LoadingFooterViewHolder(parent)
			}
		}
	}

	class CallViewHolder(parent: ViewGroup) : RemoteCallLogViewHolder(
			ViewRemoteCallLogCallHistoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
	) {

		override fun bind(data: RemoteCallLogItem) {
			// Throws ClassCastException for any other item kind, and smart-casts data for the
			// lines below.
			data as RemoteCallLogItem.Call
			val binding = viewBinding as ViewRemoteCallLogCallHistoryItemBinding
			binding.callDirectionIcon.setImageResource(data.directionIconRes)
			binding.callDisplayName.text = data.displayName
			binding.callLabel.text = data.contactLabel
			// Holders are recycled, so visibility is set both ways on every bind instead of only
			// hiding when the label is null.
			binding.callLabel.isVisible = data.contactLabel != null
			binding.callResultLabel.text = data.resultLabel
			// resultTint is a color resource id, resolved against this row's context.
			binding.callResultLabel.setTextColor(ContextCompat.getColor(itemView.context, data.resultTint))
			binding.callDateLabel.text = data.dateLabel
		}
	}

	class VoiceMailsViewHolder(parent: ViewGroup) : RemoteCallLogViewHolder(
			ViewRemoteCallLogVoicemailHistoryItemBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false
			)
	) {

		override fun bind(data: RemoteCallLogItem) {
			data as RemoteCallLogItem.Voicemail
			val binding = viewBinding as ViewRemoteCallLogVoicemailHistoryItemBinding
			binding.voicemailDisplayName.apply {
				text = data.displayName
				// Both typefaces are assigned so that a recycled row that was unread does not stay
				// bold.
				typeface = if (data.isUnread) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
			}
			binding.voicemailLabel.apply {
				text = data.contactLabel
				isVisible = data.contactLabel != null
			}

			binding.voicemailDurationLabel.text = data.durationLabel
			binding.voicemailDateLabel.text = data.dateLabel

			binding.voicemailCallButton.apply {
				// The `== true` check turns a null menu or null options into false, which hides
				// the button.
				isVisible = data.menu?.options?.contains(RemoteCallLogItem.ItemMenu.Option.Call) == true
				isEnabled = data.isAccessible
			}

			binding.voicemailDeleteButton.apply {
				isVisible = data.menu?.options?.contains(RemoteCallLogItem.ItemMenu.Option.Delete) == true
				isEnabled = data.isAccessible
			}

			binding.voicemailInfoButton.apply {
				isVisible = data.menu?.options?.contains(RemoteCallLogItem.ItemMenu.Option.Info) == true
				isEnabled = data.isAccessible
			}

			// `!= false` also catches null: with menu null, isEmpty() yields null, null != false
			// is true, and the row collapses.
			if (data.menu?.options?.isEmpty() != false) {
				// Collapse the second row when the item has no menu options.
				binding.voicemailItemContainerRow2.maxHeight = 0
			} else {
				// Restores the full height on a recycled holder that an earlier item had
				// collapsed.
				binding.voicemailItemContainerRow2.maxHeight = Int.MAX_VALUE
			}
			// An inaccessible item is drawn at half opacity, and its buttons are disabled above.
			binding.root.alpha = if (data.isAccessible) 1.0f else 0.5f
		}
	}

	class LoadingFooterViewHolder(parent: ViewGroup) : RemoteCallLogViewHolder(
			ViewRemoteCallLogLoadingFooterItemBinding.inflate(
					LayoutInflater.from(parent.context),
					parent,
					false,
			)
	) {

		override fun bind(data: RemoteCallLogItem) {
			data as RemoteCallLogItem.LoadingFooter
			val binding = viewBinding as ViewRemoteCallLogLoadingFooterItemBinding
			binding.callLogLoadingIndicator.isVisible = data.isLoading
			// The loading and failed flags are applied separately, so the indicator and the retry
			// layout can both be visible.
			binding.callLogRetryLayout.isGone = !data.isFailed
		}
	}
}
