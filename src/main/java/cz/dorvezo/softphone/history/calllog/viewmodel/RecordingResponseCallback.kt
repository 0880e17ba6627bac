/*
 * Resumes a suspended coroutine with the result of an asynchronous OkHttp call.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

class RecordingResponseCallback(
    private val cont: CancellableContinuation<Response?>,
) : Callback {
    override fun onResponse(call: Call, response: Response) {
        // If the coroutine was cancelled before this resume, the lambda closes the response so it
        // is not left open.
        cont.resume(response) { response.close() }
    }

    // A failed download resumes with no response instead of an exception
    override fun onFailure(call: Call, e: IOException) {
        cont.resume(null)
    }
}
