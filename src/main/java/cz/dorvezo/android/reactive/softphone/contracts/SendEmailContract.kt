package cz.dorvezo.android.reactive.softphone.contracts

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Stable

/**
 * Warning: Test this on new android versions, it does not handle cases when there are no Apps to open the intent
 * */
@Stable
class SendEmailContract : ActivityResultContract<SendEmailContract.Config, Unit>() {
    data class Config(
        val address: String? = null,
        val data: Uri? = null,
    )

    override fun createIntent(context: Context, input: Config): Intent {
        val intent = Intent().apply {
            // SENDTO with a mailto: URI limits the handlers to mail apps.
            action = Intent.ACTION_SENDTO
            data = Uri.parse("mailto:")
            // EXTRA_EMAIL needs a String array. A null address still yields a one-element array
            // holding null.
            putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(input.address))
            // The attachment sets no type: a type would clear the mailto: data, and mail apps'
            // mailto: filters match only intents without one.
            input.data?.let { data ->
                putExtra(Intent.EXTRA_STREAM, data)
            }
        }
        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}
