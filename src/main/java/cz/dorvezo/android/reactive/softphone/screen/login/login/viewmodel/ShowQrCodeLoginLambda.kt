/*
 * Combines two flags, returning true only when the first holds and the second does not.
 */
package cz.dorvezo.android.reactive.softphone.screen.login.login.viewmodel

internal class ShowQrCodeLoginLambda : suspend (Boolean, Boolean) -> Boolean {
    override suspend fun invoke(p1: Boolean, p2: Boolean): Boolean {
        // For example, (true, false) gives true and (true, true) gives false.
        return p1 && !p2
    }
}
