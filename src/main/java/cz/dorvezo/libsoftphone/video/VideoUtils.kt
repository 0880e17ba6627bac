/*
 * Reads the extended video debug flag from the video preferences singleton.
 */
package cz.dorvezo.libsoftphone.video

import cz.dorvezo.preferences.VideoPreferences

@JvmName("isExtendedVideoDebugEnabled")
fun isExtendedVideoDebugEnabled(): Boolean =
    VideoPreferences.instance().enableExtendedVideoDebug.get()
