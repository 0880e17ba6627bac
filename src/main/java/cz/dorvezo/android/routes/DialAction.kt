package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

/**
 * List of actions that can be assigned to dial buttons (call, text, share...).
 *
 * Each action is identified by its string [id], so it can be detected from a string value.
 *
 * @property id The string value of the action
 */
@Serializable
enum class DialAction(val id: String) {

    /**
     * Automatically chooses how to call.
     */
    AUTO_CALL("autoCall"),

    /**
     * Same as [AUTO_CALL], but for a media call.
     */
    AUTO_MEDIA_CALL("autoMediaCall"),

    /**
     * Starts a voice call.
     */
    VOICE_CALL("voiceCall"),

    /**
     * Starts a video call.
     */
    VIDEO_CALL("videoCall"),

    /**
     * Starts a GSM call.
     */
    GSM_CALL("gsmCall"),

    /**
     * Starts an off-net call.
     */
    FORCE_OFFNET_CALL("forceOffnet"),

    /**
     * Sends a web callback request.
     */
    WEB_CALLBACK("webCallback"),

    /**
     * Makes a call-through call.
     */
    CALL_THROUGH("callThrough"),

    /**
     * Sends a text message.
     */
    TEXT("text"),

    /**
     * Sends an off-net text message.
     */
    FORCE_OFFNET_TEXT("forceOffnetText"),

    /**
     * Displays the options.
     */
    SHOW_OPTIONS("options"),

    /**
     * Similar to [SHOW_OPTIONS] but only displays the GSM options.
     */
    SHOW_GSM_OPTIONS("gsmOptions"),

    /**
     * Similar to [SHOW_OPTIONS] but displays custom options.
     */
    SHOW_CUSTOM_OPTIONS("customOptions"),

    /**
     * Shares an image.
     */
    SHARE_IMAGE("shareImage"),

    /**
     * Shares an audio.
     */
    SHARE_AUDIO("shareAudio"),

    /**
     * Shares a video.
     */
    SHARE_VIDEO("shareVideo"),

    /**
     * Shares a location.
     */
    SHARE_LOCATION("shareLocation"),

    /**
     * Copies the number.
     */
    COPY_NUMBER("copyNumber"),

    /**
     * Opens a URL.
     */
    OPEN_URL("openUrl"),

    /**
     * Disables the button.
     */
    OFF("off");

    /**
     * The lookup compares the exact id, case-sensitive, and takes the first match. For example,
     * "options" gives SHOW_OPTIONS, but "OPTIONS", "SHOW_OPTIONS" or "" throw
     * IllegalArgumentException from requireNotNull. Ids must stay unique across entries. Note that
     * kotlinx.serialization encodes these entries by their enum name, not by id, because no
     * SerialName is set, so only this method maps from id.
     */
    companion object {

        /**
         * Converts from the string ID to an entry
         * @throws IllegalArgumentException if no entry has the ID
         */
        fun fromId(id: String): DialAction = requireNotNull(entries.firstOrNull { it.id == id })
    }
}
