package cz.dorvezo.android.reactive.softphone.repository.mock

import androidx.camera.core.ImageProxy
import java.nio.ByteBuffer

/**
 * Mock implementation of [ImageProxy.PlaneProxy] that provides an empty buffer.
 *
 * To be used when we do not need actual plane data.
 */
class MockPlaneProxy : ImageProxy.PlaneProxy {
  override fun getBuffer(): ByteBuffer {
    // The buffer has zero capacity, so any read throws BufferUnderflowException and the strides of
    // 1 describe no pixels.
    return ByteBuffer.allocate(0) // Mock implementation returns an empty buffer
  }

  override fun getPixelStride(): Int {
    return 1
  }

  override fun getRowStride(): Int {
    return 1
  }
}
