/*
 * Shared helpers of the meetings area: a process-wide copy of the user's meetings account, JSON
 * conversion of moderators and chat messages, and the invite text of a room. It also holds small
 * UI helpers, random passwords, and conversion between Date and either the service's UTC text or a
 * caller's pattern. The account sits in one volatile field written by saveChimeAccount, and the
 * getters yield null while no account is saved. Each date helper builds a new SimpleDateFormat per
 * call, since that class is not thread-safe.
 */
package cz.dorvezo.cloudsoftphone.chime.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.cloudsoftphone.chime.data.ChimeAccount
import cz.dorvezo.cloudsoftphone.chime.data.ChimeChatMessage
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingModerator
import cz.dorvezo.cloudsoftphone.chime.data.ChimeMeetingRoom
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.util.ToastUtil
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/** Date format of the meetings service (UTC). */
private const val SERVER_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"
/**
 * Each password character is drawn from this string, so its content alone decides which characters
 * can appear.
 */
private const val PASSWORD_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789"
private const val PASSWORD_LENGTH = 10

/** The meetings account of the user, once loaded. */
@Volatile
private var chimeAccount: ChimeAccount? = null

fun saveChimeAccount(account: ChimeAccount) {
    chimeAccount = account
}

fun isAccountInitialized(): Boolean = chimeAccount != null

fun getUserId(): String? = chimeAccount?.id

fun getCloudUserName(): String? = chimeAccount?.cloudUsername

/**
 * Tells the attendee why the meeting ended for them: [messageResId] when given (not -1), else
 * who ended it ([name], [role]).
 */
fun showMeetingTerminateReason(name: String?, role: String?, terminatedByModerator: Boolean, messageResId: Int) {
    // Any value other than -1 is treated as a string resource and takes precedence over name and
    // role.
    if (messageResId != -1) {
        ToastUtil.longToast(messageResId)
        return
    }
    // Both texts take name and role as format arguments, and a null value is shown as empty.
    val res = if (terminatedByModerator) R.string.chime_meeting_terminated_by_moderator
    else R.string.chime_meeting_removed_by_moderator
    ToastUtil.longToast(AndroidUtil.getResources().getString(res, name.orEmpty(), role.orEmpty()))
}

/**
 * Moderators from the "moderators" field: entries are user ids, or objects with id,
 * displayName and cloudUsername.
 */
fun Json.Array.getModeratorsFromJson(): List<ChimeMeetingModerator> = mapNotNull { item ->
    when {
        // Null entries, entries that are neither strings nor objects, and objects without an "id"
        // are dropped, so the list can be shorter than the array. Example: ["u1",
        // {"id":"u2","displayName":"A"}, 5] gives u1 with empty names, and u2 named A with an
        // empty cloudUsername.
        item == null -> null
        item.isString -> item.asString()?.let { ChimeMeetingModerator(it, "", "") }
        item.isDict -> item.asDict()?.let { dict ->
            dict.getString("id").orElse(null)?.let { id ->
                ChimeMeetingModerator(
                    id,
                    dict.getString("displayName").orElse(""),
                    dict.getString("cloudUsername").orElse("")
                )
            }
        }
        else -> null
    }
}

/** The moderators' user ids, as the "moderators" field holds them. */
fun List<ChimeMeetingModerator>.convertModeratorsToJson(): Json.Array {
    val array = Json.Array()
    // Only ids are written, so reading the array back through getModeratorsFromJson gives
    // moderators with empty names.
    forEach { array.add(it.id) }
    return array
}

fun getMessageId(): String = UUID.randomUUID().toString()

fun ChimeChatMessage.convertChatMessageToJson(): Json.Dict {
    val dict = Json.Dict()
    dict.put("id", id)
    dict.put("senderAccountId", senderAccountId)
    dict.put("displayName", displayName)
    dict.put("content", content)
    // createdAt is written as the millisecond time of its toDate() result.
    dict.put("createdAt", createdAt.toDate().time)
    return dict
}

/**
 * Text shared to invite others: the room name, its id, the password and the dial-in numbers.
 */
fun getAggregatedMeetingInfo(room: ChimeMeetingRoom): String {
    val resources = AndroidUtil.getResources()
    val lines = mutableListOf<String>()
    // Empty texts are left out, and a pin or phone password of 0 counts as absent. Example: id 7,
    // no name or password, one number without description and pin 0 give two lines: the id label
    // with ": 7", then the number.
    if (room.name.isNotEmpty()) lines.add(room.name)
    lines.add(resources.getString(R.string.chime_meeting_id) + ": " + room.id)
    if (room.password.isNotEmpty()) lines.add(room.password)
    room.pstnPhoneNumbers.forEach { number ->
        lines.add(
            if (number.description.isNotEmpty()) number.description + ": " + number.phoneNumber
            else number.phoneNumber
        )
    }
    if (room.pstnPin != 0L) {
        lines.add(resources.getString(R.string.chime_meeting_setup_dial_in_pin_info) + ": " + room.pstnPin)
    }
    // Unlike the pin, this line carries no label.
    if (room.pstnPassword != 0L) lines.add(room.pstnPassword.toString())
    return lines.joinToString("\n")
}

/**
 * A null context falls back to AndroidUtil.getContext(). Items are laid out in order, not
 * reversed.
 */
fun getLayoutManager(context: Context?, orientation: Int): LinearLayoutManager =
    LinearLayoutManager(context ?: AndroidUtil.getContext(), orientation, false)

fun hideSoftKeyboard(context: Context?) {
    // Returns quietly when the context is not an Activity, for example an application context.
    val activity = context as? android.app.Activity ?: return
    // The decor view stands in when nothing has focus, so the keyboard can still be hidden.
    val view = activity.currentFocus ?: activity.window?.decorView ?: return
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
    imm.hideSoftInputFromWindow(view.windowToken, 0)
}

fun copyText(text: String) {
    val clipboard = AndroidUtil.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // The text also serves as the clip's label.
    clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
}

/**
 * Any other device type, including ones not listed, is named as the receiver.
 */
fun MediaDeviceType.getAudioDeviceName(): String = AndroidUtil.getResources().getString(
    when (this) {
        MediaDeviceType.AUDIO_BLUETOOTH -> cz.dorvezo.gui.R.string.bluetooth
        MediaDeviceType.AUDIO_WIRED_HEADSET -> cz.dorvezo.gui.R.string.headset
        MediaDeviceType.AUDIO_BUILTIN_SPEAKER -> cz.dorvezo.gui.R.string.speaker
        else -> cz.dorvezo.gui.R.string.receiver
    }
)

/**
 * A dialog that is being dismissed counts as not showing even while its window is still up.
 */
fun isDialogFragmentShowing(fragment: DialogFragment): Boolean =
    fragment.dialog?.isShowing == true && !fragment.isRemoving

/** A random password of letters and digits, without easily confused characters. */
fun getAlphaNumericPassword(): String {
    // A new SecureRandom per call, and each of the 10 characters is drawn independently.
    val random = SecureRandom()
    return (1..PASSWORD_LENGTH).map { PASSWORD_CHARS[random.nextInt(PASSWORD_CHARS.length)] }.joinToString("")
}

/**
 * Locale.US keeps the digits fixed whatever the device locale is, and the UTC zone matches the
 * literal Z in the pattern.
 */
private fun serverFormat() = SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

/** Parses a date in the service's format; the current time when it cannot be read. */
fun getParsedDate(date: String): Date = runCatching { serverFormat().parse(date) }.getOrNull() ?: Date()

/**
 * Uses the device's default locale and time zone. Unlike getParsedDate, it returns null when the
 * text cannot be parsed instead of returning the current time.
 */
fun getParsedDateClient(text: String, pattern: String): Date? =
    runCatching { SimpleDateFormat(pattern, Locale.getDefault()).parse(text) }.getOrNull()

/**
 * A null date gives null.
 */
fun getStringDateServer(date: Date?): String? = date?.let { serverFormat().format(it) }

/**
 * Formats in the device's default locale and time zone.
 */
fun getStringDateClient(date: Date, pattern: String): String =
    SimpleDateFormat(pattern, Locale.getDefault()).format(date)
