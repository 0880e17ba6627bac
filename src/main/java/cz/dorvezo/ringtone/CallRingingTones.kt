/*
 * Picks the ringtone item to play for a call event, or returns null when no tone should sound.
 * findRingtone first checks that the call is in an incoming trying or ringing state and that the
 * stream's "notification" attribute allows sound. It then tries the contact's ringtone, the
 * account's ringtone, the global ringtone and the default tone, in that order. A Uri resource is
 * returned unchanged; any other resource is turned into a string and opened as a file descriptor
 * through RingtoneHandler.
 */
package cz.dorvezo.ringtone

import android.media.RingtoneManager
import android.net.Uri
import android.text.TextUtils

import cz.dorvezo.commons.nullIfEmpty
import cz.dorvezo.contact.Contact
import cz.dorvezo.data.RingtoneItem
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.contacts.ContactId
import cz.dorvezo.libsoftphone.data.Call
import cz.dorvezo.libsoftphone.event.CallEvent
import cz.dorvezo.libsoftphone.event.RemoteUser

class CallRingingTones
{
    fun findRingtone(call: CallEvent): RingtoneItem?
    {
        if (!shouldRing(call))
            return null

        val stream = call.stream!!
        val callNotification = stream.getAttribute("notification")
        // A missing attribute or the value "0" lets the tone play; any other value suppresses it.
        if (callNotification != null && callNotification != "0")
            return null

        val instance = RingtoneHandler.getInstance()
        // The first non-null source wins, so the later sources are never consulted once one is
        // found. A silent winner yields null rather than falling through: if the contact's tone is
        // silent, the account tone is not tried.
        val ringtoneName = (findContactSpecificRingtone(call)
            ?: findAccountSpecificRingtone(call)
            ?: instance.globalRingtone
            ?: instance.defaultTone)
            ?.takeUnless { it.isSilent }
            ?: return null

        val rawResource = ringtoneName.resource
        if (rawResource is Uri)
        {
            return ringtoneName
        }

        // If the descriptor cannot be obtained, the call gets no ringtone at all instead of
        // falling back to another source.
        val fd = rawResource.toString().let { instance.getRingtoneFd(it) } ?: return null
        return RingtoneItem(ringtoneName.title, fd)
    }

    // An empty name or "default" skips the lookup and returns null, which lets the caller fall
    // through to the next source.
    private fun queryRingtone(name: String): RingtoneItem? = name.takeUnless { it.isEmpty() || it == "default" }?.let { RingtoneHandler.getInstance().queryRingtone(RingtoneManager.TYPE_RINGTONE, it) }

    private fun findAccountSpecificRingtone(call: CallEvent): RingtoneItem?
    {
        // requireNotNull throws IllegalArgumentException when the call's account cannot be found.
        val account = requireNotNull(Instance.Registration.getAccount(call.accountId))
        val accountRingtone = account.getString("ringtones")
        return if (TextUtils.isEmpty(accountRingtone)) {
            null
        } else {
            queryRingtone(accountRingtone)
        }
    }

    private fun findContactSpecificRingtone(call: CallEvent): RingtoneItem?
    {
        val remoteUser: RemoteUser = call.remoteUser ?: return null
        val contactId: ContactId = remoteUser.contactId ?: return null
        // An empty contact id is treated as "no contact", so Instance.Contacts is not queried.
        if (TextUtils.isEmpty(contactId.id)) {
            return null
        }

        return Instance.Contacts.get(contactId)
            ?.let { Contact(it) }
            ?.let { it.appRingtone?.nullIfEmpty() ?: it.ringtone } //returns null if both the appRingtone and ringtone are null — no Contact-specific ringtone in the system
            ?.let { queryRingtone(it) }
    }

    private fun shouldRing(call: CallEvent): Boolean
    {
        // Only IncomingTrying and IncomingRinging ring; outgoing, established or ended calls
        // return false.
        val state = Instance.Calls.getState(call)
        return state == Call.State.IncomingTrying || state == Call.State.IncomingRinging
    }
}
