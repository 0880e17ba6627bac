/*
 * Wraps an Intent in a distinct type that adds no checks of its own.
 */
package cz.dorvezo.android.data.screen.routing

import android.content.Intent

data class TrustedIntent(val intent: Intent)
