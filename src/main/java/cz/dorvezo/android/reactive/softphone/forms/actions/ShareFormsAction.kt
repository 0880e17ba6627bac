/*
 * Builds an ACTION_SEND intent for sharing, shaped by a share type chosen from the supplied
 * fields. Type.resolve picks Facebook whenever a URL is non-null and otherwise Email, even if
 * subject and text are both null. invoke takes the base intent from the parent class and adds
 * plain-text extras. The email case is then wrapped in a chooser titled with a translated string.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

import android.content.Context
import android.content.Intent
import android.text.Html
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroResources

class ShareFormsAction(private val shareType: Type) :
    AndroidIntentFormsAction(Intent.ACTION_SEND) {
    /**
     * For Email the returned intent is the chooser wrapping the send intent, not the send intent
     * itself; Facebook returns the send intent directly.
     */
    override fun invoke(context: Context, resources: AcroResources): Intent =
        when (val type = shareType) {
            is Type.Email -> {
                super.invoke(context, resources).apply {
                    setType("text/plain")
                    putExtra(Intent.EXTRA_SUBJECT, type.subject)
                    putExtra(Intent.EXTRA_TEXT, type.body)
                }.let { emailIntent ->
                    Intent.createChooser(
                        emailIntent,
                        resources.getTranslation(TextKey.forms_action_share_email_send.value)
                    )!!
                }
            }

            is Type.Facebook -> {
                super.invoke(context, resources).apply {
                    setType("text/plain")
                    putExtra(Intent.EXTRA_TEXT, type.facebookUrl)
                }
            }
        }

    sealed interface Type {
        data class Email(val subject: String?, val text: String?) : Type {
            /**
             * Parses the text as HTML on every read; null text becomes an empty string, giving an
             * empty result.
             */
            val body: CharSequence get() = Html.fromHtml(text.orEmpty(), Html.FROM_HTML_MODE_LEGACY)
        }

        data class Facebook(val facebookUrl: String) : Type

        companion object {
            fun resolve(subject: String?, text: String?, facebookUrl: String?) =
                if (facebookUrl != null) Type.Facebook(facebookUrl) else Type.Email(
                    subject,
                    text
                )
        }
    }
}
