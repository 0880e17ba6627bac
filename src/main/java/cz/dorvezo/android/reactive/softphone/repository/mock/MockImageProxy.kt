package cz.dorvezo.android.reactive.softphone.repository.mock

import android.graphics.ImageFormat
import android.graphics.Rect
import android.media.Image
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy

/**
 * Mock Implementation of [ImageProxy] that returns fake data.
 *
 * To be used when we do not need actual image data.
 */
class MockImageProxy : ImageProxy {
  /**
   * The proxy reports a JPEG of 1920x1080, but its only plane holds zero bytes.
   */
  override fun getFormat(): Int {
    return ImageFormat.JPEG
  }

  override fun getWidth(): Int {
    return 1920
  }

  override fun getHeight(): Int {
    return 1080
  }

  override fun getPlanes(): Array<ImageProxy.PlaneProxy> {
    // A new one-element plane array is built on every call.
    return arrayOf(MockPlaneProxy())
  }

  /**
   * Nothing is held here, so close can be called any number of times.
   */
  override fun close() {}

  override fun getCropRect(): Rect {
    // setCropRect discards its argument, so the crop is always an empty Rect.
    return Rect()
  }

  override fun setCropRect(rect: Rect?) {}

  override fun getImageInfo(): ImageInfo {
    return MockImageInfo()
  }

  override fun getImage(): Image? {
    return null // Mock data does not contain a real Image object
  }
}
