/*
 * Launches the system ringtone picker with options from Config and maps the picked URI back to a
 * RingtoneItem. RingtoneItem comes in three forms: silent, a specific ringtone, or the default for
 * a tone type. Each form carries a URI, a stored value string and a title provider that runs only
 * when given a Context. createIntent preselects the URI of defaultSelection, and parseResult wraps
 * any returned URI as a Ringtone.
 */
package cz.dorvezo.android.reactive.softphone.contracts

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Stable
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.libsoftphone.data.TranslationRequest

@Stable
open class RingtonePickerContract :
    ActivityResultContract<RingtonePickerContract.Config, RingtonePickerContract.RingtoneItem?>() {
    data class Config(
        val type: ToneType = ToneType.None,
        val defaultSelection: RingtoneItem = RingtoneItem.Default(ToneType.Ringtone),
        val showDefault: Boolean = true,
        val showSilent: Boolean = true,
    )

    /**
     * None ORs the three type flags, so a picker opened with it covers ringtones, notifications
     * and alarms together.
     */
    enum class ToneType(val value: Int) {
        Ringtone(RingtoneManager.TYPE_RINGTONE),
        Notification(RingtoneManager.TYPE_NOTIFICATION),
        Alarm(RingtoneManager.TYPE_ALARM),
        None(
            RingtoneManager.TYPE_RINGTONE or
                    RingtoneManager.TYPE_NOTIFICATION or
                    RingtoneManager.TYPE_ALARM
        )
    }

    @Stable
    interface RingtoneItem {

        companion object {
            /**
             * Falls back to the URI's string when RingtoneManager gives no Ringtone for it.
             */
            private fun getRingtoneTitle(context: Context, uri: Uri): TranslationRequest {
                return TranslationRequest.raw(
                    RingtoneManager.getRingtone(context, uri)?.getTitle(context) ?: uri.toString()
                )
            }
        }

        val titleProvider: (Context) -> TranslationRequest
        val uri: Uri?
        val value: String

        @Stable
        data object Silent : RingtoneItem {
            override val titleProvider = { _: Context -> TextKey.ringtone_silent.build() }
            override val uri: Uri? = null
            override val value = "silent"
        }

        /**
         * Both the title and the value default to ones derived from uri, and the title lambda runs
         * only when a Context is passed in.
         */
        @Stable
        data class Ringtone(
            override val uri: Uri,
            override val titleProvider: (Context) -> TranslationRequest = { Companion.getRingtoneTitle(it, uri) },
            override val value: String = uri.toString()
        ) : RingtoneItem

        /**
         * The URI defaults to the system default for the type, and value is empty, unlike in
         * Silent and Ringtone.
         */
        @Stable
        data class Default(
            val type: ToneType,
            override val uri: Uri = RingtoneManager.getDefaultUri(type.value),
            override val titleProvider: (Context) -> TranslationRequest = { Companion.getRingtoneTitle(it, uri) },
            override val value: String = ""
        ) : RingtoneItem
    }

    /**
     * The type flag filters the listed tones, and the uri of defaultSelection is the one shown as
     * selected; it is null for Silent.
     */
    override fun createIntent(context: Context, input: Config): Intent {
        return Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, input.showSilent)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, input.showDefault)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, input.type.value)
            .putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, input.defaultSelection.uri)
    }

    /**
     * Any picked URI becomes a Ringtone, including the default entry's URI, so this never returns
     * Default. With no URI, RESULT_OK means silent was chosen, while a cancel or a missing intent
     * yields null.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): RingtoneItem? {
        return intent
            ?.extras
            ?.getParcelable<Uri?>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
            ?.let(RingtoneItem::Ringtone)
            ?: if (resultCode == Activity.RESULT_OK) RingtoneItem.Silent else null
    }
}
