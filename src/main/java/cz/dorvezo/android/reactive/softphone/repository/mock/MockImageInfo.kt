package cz.dorvezo.android.reactive.softphone.repository.mock

import androidx.camera.core.ImageInfo
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData

/**
 * Mock Implementation of [ImageInfo] that returns fake data.
 *
 * To be used when we do not need actual image info.
 */
class MockImageInfo : ImageInfo {
  override fun getTagBundle(): TagBundle {
    return TagBundle.emptyBundle()
  }

  override fun getTimestamp(): Long {
    // This reads wall-clock millis on every call, so two reads of one image can differ.
    return System.currentTimeMillis()
  }

  override fun getRotationDegrees(): Int {
    return 0
  }

  /**
   * The builder is left untouched, so no EXIF fields are added.
   */
  override fun populateExifData(exifBuilder: ExifData.Builder) {
  }
}
