/*
 * Builds a chooser that shares one file URI through ACTION_SEND, optionally with an email subject
 * and recipients. It can also offer an extra "save as document" entry built from
 * ACTION_CREATE_DOCUMENT. Config carries the URI and chooser title, and the optional Email and
 * Save parts decide which of those additions are made. createIntent assembles the whole chooser,
 * and parseResult only reads the data URI of whatever intent comes back.
 */
package cz.dorvezo.android.reactive.softphone.contracts

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import androidx.activity.result.contract.ActivityResultContract
import cz.dorvezo.commons.getMimeType

/**
 * Contract for share logs.
 */
class ShareLogsContract : ActivityResultContract<ShareLogsContract.Config, Uri?>() {

    data class Config(
        val uri: Uri,
        val chooserTitle: String? = null,
        val email: Email? = null,
        val save: Save? = null
    )

    data class Email(
        val subject: String,
        val emails: List<String>
    )

    data class Save(
        val fileName: String,
        val pickerInitialUri: Uri? = null
    )

    override fun createIntent(context: Context, input: Config): Intent {
        /**
         * One MIME type is resolved from the URI and used for both the share and the save intent,
         * so both target the same kind of content.
         */
        val mimeType = context.getMimeType(input.uri)

        val share = Intent(Intent.ACTION_SEND)
        share.type = mimeType
        share.putExtra(Intent.EXTRA_STREAM, input.uri)

        /**
         * Subject and recipients are added only when Email is given; EXTRA_EMAIL expects a String
         * array, hence toTypedArray.
         */
        input.email?.let {
            share.putExtra(Intent.EXTRA_SUBJECT, it.subject)
            share.putExtra(Intent.EXTRA_EMAIL, it.emails.toTypedArray())
        }

        /**
         * When save is null this list is empty, and the chooser then receives an empty
         * EXTRA_INITIAL_INTENTS array.
         */
        val intents = buildList {
            input.save?.let {
                val save = Intent(Intent.ACTION_CREATE_DOCUMENT)
                save.addCategory(Intent.CATEGORY_OPENABLE)
                save.type = mimeType
                save.putExtra(Intent.EXTRA_TITLE, it.fileName)
                // pickerInitialUri may be null, in which case the extra is put with a null value.
                save.putExtra(DocumentsContract.EXTRA_INITIAL_URI, it.pickerInitialUri)
                add(save)
            }
        }.toTypedArray()

        /**
         * The share intent is the chooser's main target; a null chooserTitle is passed straight to
         * createChooser.
         */
        val chooser = Intent.createChooser(share, input.chooserTitle)
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents)
        return chooser
    }

    /**
     * Returns the data URI of the returned intent, or null when no intent came back; resultCode is
     * not consulted.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? = intent?.data
}
