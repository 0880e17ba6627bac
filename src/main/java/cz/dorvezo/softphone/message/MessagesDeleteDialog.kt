/*
 * Asks the user to confirm deleting messages, one attachment or a whole stream. The caller stores
 * a DeleteOperation in the arguments under DELETE_OPERATION. onCreateDialog picks the title and
 * description by the operation's subtype and shows the "delete for all" checkbox only when the
 * operation allows it. On confirm, the operation and the checkbox state are passed to the parent's
 * DialogInterface; cancel just dismisses. Each operation writes its fields to a Parcel, and its
 * Creator reads them back in the same order, so the operation survives being stored in the
 * fragment's arguments.
 */
package cz.dorvezo.softphone.message

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.MessagesDeleteDialogBinding
import cz.dorvezo.util.WithParentInterfaceMixin
import kotlin.reflect.KClass

class MessagesDeleteDialog : DialogFragment(), WithParentInterfaceMixin<MessagesDeleteDialog.DialogInterface> {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The argument is required; if it is missing, the !! throws when the dialog is created.
        val deleteOperation = arguments?.getParcelable<DeleteOperation>(DELETE_OPERATION)!!

        val binding = MessagesDeleteDialogBinding.inflate(LayoutInflater.from(requireContext()))

        // Because DeleteOperation is sealed, this when covers every subtype without an else
        // branch.
        when (deleteOperation) {
            is DeleteMessages -> {
                binding.messagesDeleteTitle.text = getString(R.string.delete_messages_dialog_title)
                binding.messagesDeleteDescription.text = getString(R.string.delete_messages_dialog_description)
            }

            is DeleteAttachment -> {
                binding.messagesDeleteTitle.text = getString(R.string.delete_attachment_dialog_title)
                binding.messagesDeleteDescription.text = getString(R.string.delete_attachment_dialog_description)
            }

            is DeleteStream -> {
                binding.messagesDeleteTitle.text = getString(R.string.delete_messages_stream_dialog_title)
                binding.messagesDeleteDescription.text = getString(R.string.delete_messages_stream_dialog_description)
            }
        }

        binding.messagesDeleteConfirmationCheckbox.visibility = when (deleteOperation.deleteForAllEnabled) {
            true -> View.VISIBLE
            false -> View.GONE
        }

        return AlertDialog.Builder(requireContext())
            .apply {
                setView(binding.root)

                setNeutralButton(android.R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }

                setPositiveButton(cz.dorvezo.gui.R.string.delete) { dialog, _ ->
                    val parentInterface = parentInterface
                    parentInterface?.onMessagesDeleteConfirmed(
                        deleteOperation,
                        binding.messagesDeleteConfirmationCheckbox.isChecked
                    )
                    dialog.dismiss()
                }
            }
            .create()
    }

    override val parentType: KClass<DialogInterface> = DialogInterface::class

    /**
     * Every operation carries deleteForAllEnabled, which decides whether the checkbox is shown.
     */
    sealed interface DeleteOperation : Parcelable {
        val deleteForAllEnabled: Boolean
    }

    class DeleteMessages(
        val messageIds: Set<Long>,
        override val deleteForAllEnabled: Boolean = false,
    ) : DeleteOperation {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // The count is written first so the reader knows how many longs follow. For example,
            // ids {5, 9} with delete-for-all enabled are written as int 2, long 5, long 9, int 1.
            dest.writeInt(messageIds.size)
            messageIds.forEach(dest::writeLong)
            // The boolean is stored as 1 or 0, and any nonzero value reads back as true.
            dest.writeInt(if (deleteForAllEnabled) 1 else 0)
        }

        class Creator : Parcelable.Creator<DeleteMessages> {
            override fun createFromParcel(parcel: Parcel): DeleteMessages {
                val size = parcel.readInt()
                return DeleteMessages(
                    messageIds = buildSet(size) { repeat(size) { add(parcel.readLong()) } },
                    deleteForAllEnabled = parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<DeleteMessages?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DeleteMessages> = Creator()
        }
    }

    class DeleteAttachment(
        val messageId: Long,
        val attachmentId: Long,
        override val deleteForAllEnabled: Boolean = false,
    ) : DeleteOperation {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeLong(messageId)
            dest.writeLong(attachmentId)
            dest.writeInt(if (deleteForAllEnabled) 1 else 0)
        }

        class Creator : Parcelable.Creator<DeleteAttachment> {
            /**
             * The two ids are read back in the order they were written, message first and then
             * attachment.
             */
            override fun createFromParcel(parcel: Parcel): DeleteAttachment = DeleteAttachment(
                messageId = parcel.readLong(),
                attachmentId = parcel.readLong(),
                deleteForAllEnabled = parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<DeleteAttachment?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DeleteAttachment> = Creator()
        }
    }

    class DeleteStream(
        val streamKey: String,
        override val deleteForAllEnabled: Boolean = false,
    ) : DeleteOperation {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // streamKey is non-null in Kotlin, which matches the !! applied when it is read back.
            dest.writeString(streamKey)
            dest.writeInt(if (deleteForAllEnabled) 1 else 0)
        }

        class Creator : Parcelable.Creator<DeleteStream> {
            override fun createFromParcel(parcel: Parcel): DeleteStream = DeleteStream(
                streamKey = parcel.readString()!!,
                deleteForAllEnabled = parcel.readInt() != 0,
            )

            override fun newArray(size: Int): Array<DeleteStream?> = arrayOfNulls(size)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DeleteStream> = Creator()
        }
    }

    interface DialogInterface {
        fun onMessagesDeleteConfirmed(operation: DeleteOperation, deleteForAll: Boolean)
    }

    companion object {
        /**
         * Argument key under which the caller must store the DeleteOperation before showing the
         * dialog.
         */
        const val DELETE_OPERATION = "delete_operation"
        const val TAG = "MessagesDeleteDialog"
    }
}
