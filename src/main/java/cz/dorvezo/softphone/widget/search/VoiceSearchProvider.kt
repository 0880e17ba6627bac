/*
 * Wraps the system speech recognizer in an activity-result launcher and returns a VoiceSearch
 * object that starts it or checks that it can be resolved. getVoiceSearch registers for a result,
 * so it has to run while registration is still allowed, before the host reaches STARTED.
 */
package cz.dorvezo.softphone.widget.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Speech recognition through the system recognizer activity; the query is delivered
 * to the callback passed to [VoiceSearch.startVoiceSearch], or null when cancelled.
 */
interface VoiceSearchProvider: ActivityResultCaller {

    interface VoiceSearch {
        fun isAvailable(context: Context): Boolean

        fun startVoiceSearch(onQuery: (Result<String>?) -> Unit)
    }

    fun getVoiceSearch(): VoiceSearch {
        // Each startVoiceSearch replaces this, so only the most recent onQuery gets the result. A
        // result that arrives before any start goes to this no-op.
        var callback: (Result<String>?) -> Unit = {}
        val launcher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) {
            when {
                // Cancellation is checked before data, so a cancelled result becomes null rather
                // than a failure, even when it carries data.
                it.resultCode == Activity.RESULT_CANCELED -> {
                    callback(null)
                }

                it.data == null -> {
                    val exception = Throwable("No data in voice search result")
                    callback(Result.failure(exception))
                }

                else -> {
                    val query = it.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
                    // Any result that was not cancelled and has a non-empty list counts as success
                    // with its first entry. An empty or absent list becomes a failure that reports
                    // the code.
                    if (query?.firstOrNull() != null) {
                        callback(Result.success(query.first()))
                    } else {
                        val exception = Throwable("Recognition failed, result code ${it.resultCode}")
                        callback(Result.failure(exception))
                    }
                }
            }
        }
        // Built on first use and shared by availability checks and launches. It asks for a single
        // free-form result.
        val recognizerIntent by lazy {
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1)
        }
        return object: VoiceSearch {
            override fun startVoiceSearch(onQuery: (Result<String>?) -> Unit) {
                this@VoiceSearchProvider.run {
                    callback = onQuery
                    launcher.launch(recognizerIntent)
                }
            }

            override fun isAvailable(context: Context): Boolean {
                // False when no installed activity handles ACTION_RECOGNIZE_SPEECH, so callers can
                // check this before calling startVoiceSearch.
                return recognizerIntent.resolveActivity(context.packageManager) != null
            }
        }
    }
}
