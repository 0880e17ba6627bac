/*
 * Serializable enum of two error-dialog outcomes: trusting the domain or sharing logs.
 */
package cz.dorvezo.android.routes

import kotlinx.serialization.Serializable

@Serializable
enum class ErrorDialogResult { TRUST_DOMAIN, SHARE_LOGS }
