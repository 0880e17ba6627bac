/*
 * A single shared ParcelableSerializer typed for Intent.
 */
package cz.dorvezo.commons

import android.content.Intent

object IntentSerializer : ParcelableSerializer<Intent>()
