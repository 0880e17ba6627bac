/*
 * Gives each DialAction the label and icon a picker shows for it. Both extension functions are
 * stateless lookups with one branch per value, so callers can ask for a title and an icon
 * separately and in any order, once the functions are in scope from this object.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.dialaction.viewmodel

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.android.routes.DialAction
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

object DialActionDecorator {

    /**
     * Picks the text key for the receiver in the when below and hands it to build, so the caller
     * gets a TranslationRequest rather than final text.
     */
    fun DialAction.getTitle(): TranslationRequest {
        // The when has no else branch, so a new DialAction value will not compile until it gets a
        // key here. Some keys do not follow the value's name: OPEN_URL uses the linkup_text key,
        // and SHOW_CUSTOM_OPTIONS uses the custom key.
        val textKey = when (this) {
            DialAction.AUTO_CALL -> TextKey.dorvezo_dial_action_auto_call
            DialAction.VOICE_CALL -> TextKey.dorvezo_dial_action_voice_call
            DialAction.VIDEO_CALL -> TextKey.dorvezo_dial_action_video_call
            DialAction.GSM_CALL -> TextKey.dorvezo_dial_action_gsm_call
            DialAction.TEXT -> TextKey.dorvezo_dial_action_text
            DialAction.AUTO_MEDIA_CALL -> TextKey.dorvezo_dial_action_auto_media_call
            DialAction.FORCE_OFFNET_CALL -> TextKey.dorvezo_dial_action_force_offnet_call
            DialAction.WEB_CALLBACK -> TextKey.dorvezo_dial_action_web_callback
            DialAction.CALL_THROUGH -> TextKey.dorvezo_dial_action_call_through
            DialAction.FORCE_OFFNET_TEXT -> TextKey.dorvezo_dial_action_force_offnet_text
            DialAction.SHOW_OPTIONS -> TextKey.dorvezo_dial_action_options
            DialAction.SHOW_GSM_OPTIONS -> TextKey.dorvezo_dial_action_gsm_options
            DialAction.SHOW_CUSTOM_OPTIONS -> TextKey.dorvezo_dial_action_custom
            DialAction.SHARE_IMAGE -> TextKey.dorvezo_dial_action_share_image
            DialAction.SHARE_AUDIO -> TextKey.dorvezo_dial_action_share_audio
            DialAction.SHARE_VIDEO -> TextKey.dorvezo_dial_action_share_video
            DialAction.SHARE_LOCATION -> TextKey.dorvezo_dial_action_share_location
            DialAction.COPY_NUMBER -> TextKey.dorvezo_dial_action_copy_number
            DialAction.OPEN_URL -> TextKey.dorvezo_dial_action_linkup_text
            DialAction.OFF -> TextKey.dorvezo_dial_action_off
        }
        return textKey.build()
    }

    /**
     * Resolves the receiver to a drawable resource id and wraps it as an AssetRequest.
     */
    fun DialAction.getIcon(): AssetRequest {
        // Like the title lookup, this when has no else branch, so every value needs a branch.
        // Icons are shared across values: AUTO_CALL, VOICE_CALL and FORCE_OFFNET_CALL all get the
        // call icon, and the three SHOW_ values all get the vertical-dots icon. Only the title
        // tells those values apart.
        val iconRes = when (this) {
            DialAction.AUTO_CALL -> R.drawable.ic_call_24px
            DialAction.VOICE_CALL -> R.drawable.ic_call_24px
            DialAction.VIDEO_CALL -> R.drawable.ic_videocam_outline
            DialAction.GSM_CALL -> R.drawable.ic_gsm
            DialAction.TEXT -> R.drawable.ic_messages
            DialAction.AUTO_MEDIA_CALL -> R.drawable.ic_videocam_outline
            DialAction.FORCE_OFFNET_CALL -> R.drawable.ic_call_24px
            DialAction.WEB_CALLBACK -> R.drawable.web
            DialAction.CALL_THROUGH -> R.drawable.ic_forward_call_24dp
            DialAction.FORCE_OFFNET_TEXT -> R.drawable.ic_messages
            DialAction.SHOW_OPTIONS -> R.drawable.ic_more_vert_white_24px
            DialAction.SHOW_GSM_OPTIONS -> R.drawable.ic_more_vert_white_24px
            DialAction.SHOW_CUSTOM_OPTIONS -> R.drawable.ic_more_vert_white_24px
            DialAction.SHARE_IMAGE -> R.drawable.image_file
            DialAction.SHARE_AUDIO -> R.drawable.audio_file
            DialAction.SHARE_VIDEO -> R.drawable.video_file
            DialAction.SHARE_LOCATION -> R.drawable.ic_location
            DialAction.COPY_NUMBER -> R.drawable.ic_messages_selection_menu_copy
            DialAction.OPEN_URL -> R.drawable.web
            DialAction.OFF -> R.drawable.ic_close
        }
        // The resource id is passed on as it is. Nothing is loaded here.
        return AssetRequest.resource(iconRes)
    }
}
