/*
 * Wraps the system contact editor and the contact insert screen as activity result contracts that
 * report success as a Boolean. Both contracts use the interface's default onResult, which treats
 * only RESULT_OK as success and ignores the returned intent.
 */
package cz.dorvezo.softphone.contact

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract

import androidx.activity.result.contract.ActivityResultContract

import cz.dorvezo.gui.softphone.R
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress
import cz.dorvezo.util.BetterPhoneNumberUtils

interface ContactContract {
    fun onResult(resultCode: Int, intent: Intent?): Boolean {
        return resultCode == Activity.RESULT_OK
    }

    /**
     * Ensures that the native contact editor behaves as an activity result.
     *
     * This allows us to handle the activity results with lifecycle awaring activity result contracts
     */
    class EditContact : ActivityResultContract<ContactId, Boolean>(), ContactContract {
        override fun createIntent(context: Context, input: ContactId): Intent {
            // Appends the contact id to the contacts content URI, so id 42 gives a URI ending in
            // /42, and opens the editor on it.
            val uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, input.id.toLong())
            return Intent(Intent.ACTION_EDIT, uri)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean = onResult(resultCode, intent)
    }

    /**
     * Ensures that the native contact adder behaves as an activity result.
     *
     * This allows us to handle the activity results with lifecycle awaring activity result contracts
     */
    class AddContact : ActivityResultContract<String?, Boolean>(), ContactContract {
        @SuppressLint("InlinedApi")
        override fun createIntent(context: Context, input: String?): Intent {
            val intent = Intent(Intent.ACTION_INSERT)
            intent.type = ContactsContract.Contacts.CONTENT_TYPE

            // A null input opens an empty insert form.
            if (null != input) {
                // Input whose human-readable form counts as a global phone number goes into the
                // phone field. Any other input is stored as a SIP address data row, formatted
                // through the insert_sip_uri string.
                if (BetterPhoneNumberUtils.isGlobalPhoneNumber(ResolvedPeerAddress(input).humanReadable)) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, input)
                } else {
                    val values = ContentValues().apply {
                        put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.SipAddress.CONTENT_ITEM_TYPE)
                        put(ContactsContract.CommonDataKinds.SipAddress.SIP_ADDRESS, context.getString(R.string.insert_sip_uri, input))
                    }
                    // Passes the SIP data row as a one-element list of ContentValues under the
                    // insert DATA extra.
                    intent.putParcelableArrayListExtra(
                        ContactsContract.Intents.Insert.DATA,
                        arrayListOf(values)
                    )
                }
            }

            return intent
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Boolean = onResult(resultCode, intent)
    }
}
