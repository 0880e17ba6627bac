/*
 * Builds intents that open the system contacts app to edit a contact by id or insert a new one,
 * and turns the result code into a Boolean. Both objects share the sealed interface's onResult
 * through their parseResult.
 */
package cz.dorvezo.android.reactive.softphone.contracts

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Stable
import cz.dorvezo.android.reactive.softphone.repository.data.SipUri
import cz.dorvezo.android.routes.ContactSource

sealed interface ContactContract {

    /**
     * The intent is ignored, so only RESULT_OK gives true and a cancel or any other code gives
     * false.
     */
    fun onResult(resultCode: Int, intent: Intent?): Boolean {
        return resultCode == Activity.RESULT_OK
    }

    @Stable
    data object EditContact : ActivityResultContract<Pair<ContactSource.Type, String>, Boolean>(),
        ContactContract {
        override fun createIntent(context: Context, input: Pair<ContactSource.Type, String>): Intent {
            // The source type is unused, and contactId must parse as a Long or toLong throws; for
            // example "42" appends /42 to the Contacts content URI.
            val (_, contactId) = input
            val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId.toLong())
            return Intent(Intent.ACTION_EDIT, uri)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return onResult(resultCode, intent)
        }
    }

    @Stable
    data object AddContact : ActivityResultContract<SipUri?, Boolean>(), ContactContract {
        override fun createIntent(context: Context, input: SipUri?): Intent {
            val intent = Intent(Intent.ACTION_INSERT).apply {
                type = ContactsContract.Contacts.CONTENT_TYPE
                // With null input no phone extra is set and the form opens empty; otherwise the
                // SIP URI's human-readable form fills the phone field.
                input?.let {
                    putExtra(ContactsContract.Intents.Insert.PHONE, it.asHumanReadable())
                }
            }
            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
            return onResult(resultCode, intent)
        }
    }
}
