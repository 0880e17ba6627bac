/*
 * Logs at six severity levels. Each level takes either a message alone or a message together with
 * a throwable to report with it.
 */
package cz.dorvezo.android.log

interface Logger {
    fun e(message: String)
    fun e(message: String, throwable: Throwable)

    fun w(message: String)
    fun w(message: String, throwable: Throwable)

    fun i(message: String)
    fun i(message: String, throwable: Throwable)

    fun d(message: String)
    fun d(message: String, throwable: Throwable)

    fun v(message: String)
    fun v(message: String, throwable: Throwable)

    fun wtf(message: String)
    fun wtf(message: String, throwable: Throwable)
}
