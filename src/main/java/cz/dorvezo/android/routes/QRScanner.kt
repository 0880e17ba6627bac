/*
 * Serializable QR scanner route with a contract that returns the scanned codes as strings.
 */
package cz.dorvezo.android.routes

import cz.dorvezo.android.routing.NavigationResultContract
import kotlinx.serialization.Serializable

@Serializable
data object QRScanner : Routes {

    @JvmField
    val Contract = NavigationResultContract<QRScanner, Result>(QRScanner::class.java, Result::class.java)

    data class Result(
        val codes: List<String>
    )
}
