package cz.dorvezo.commons

import android.os.Bundle

/**
 * Singleton ParcelableSerializer for Android Bundle values.
 */
object BundleSerializer : ParcelableSerializer<Bundle>()
