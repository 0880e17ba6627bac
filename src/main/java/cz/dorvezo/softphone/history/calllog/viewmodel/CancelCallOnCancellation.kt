/*
 * Cancels the wrapped OkHttp call when invoked and ignores the throwable argument, which may be
 * null.
 */
package cz.dorvezo.softphone.history.calllog.viewmodel

import okhttp3.Call

private class CancelCallOnCancellation(
    private val call: Call,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        call.cancel()
    }
}
