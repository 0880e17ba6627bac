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
class OpenWebPageContract : ActivityResultContract<OpenWebPageContract.Config, Unit>() {
    data class Config(val pageUrl: String)
    data class Result(val success: Boolean)

    override fun createIntent(context: Context, input: Config): Intent {
        /**
         * Uri.parse does not validate the string, so any text becomes the intent URI.
         */
        val uri = Uri.parse(input.pageUrl)

        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            data = uri
        }

        return intent
    }

    /**
     * Nothing is reported back; callers only launch the page and never get a result.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) = Unit
}
