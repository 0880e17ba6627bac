/*
 * Answers every CameraInfoInternal query with fixed values, so code that needs camera info can run
 * without a real camera. The LiveData getters and the exposure state build a new object on each
 * call, and none of the values ever change. Every set or list of supported formats, resolutions,
 * dynamic ranges and high-speed modes is empty, so any caller that picks from them finds nothing
 * to choose.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.graphics.Rect
import android.util.Range
import android.util.Rational
import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.Timebase
import androidx.camera.core.internal.ImmutableZoomState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.Executor

/**
 * Mock implementation of [CameraInfoInternal].
 * Returns default values for camera info queries.
 */
class MockCameraInfoInternal : CameraInfoInternal {
  override fun getCameraId(): String {
    return "mock_camera_id"
  }

  /**
   * A plain object with no camera data; casting it to a characteristics class throws
   * ClassCastException.
   */
  override fun getCameraCharacteristics(): Any {
    return Any()
  }

  override fun getCameraQuirks(): Quirks {
    // An empty quirk list, so no device workaround is ever reported.
    return Quirks(emptyList())
  }

  override fun getEncoderProfilesProvider(): EncoderProfilesProvider {
    return EncoderProfilesProvider.EMPTY
  }

  override fun getTimebase(): Timebase {
    return Timebase.UPTIME
  }

  override fun getSupportedOutputFormats(): Set<Int> {
    return mutableSetOf()
  }

  override fun getSupportedResolutions(format: Int): List<Size?> {
    return ArrayList<Size?>()
  }

  override fun getSupportedHighResolutions(format: Int): List<Size?> {
    return ArrayList<Size?>()
  }

  override fun getSupportedDynamicRanges(): Set<DynamicRange?> {
    return mutableSetOf<DynamicRange?>()
  }

  override fun getSupportedHighSpeedFrameRateRanges(): Set<Range<Int>?> {
    return setOf()
  }

  override fun getSupportedHighSpeedFrameRateRangesFor(size: Size): Set<Range<Int>?> {
    return setOf()
  }

  override fun getSupportedHighSpeedResolutions(): List<Size?> {
    return listOf()
  }

  override fun getSupportedHighSpeedResolutionsFor(fpsRange: Range<Int>): List<Size?> {
    return listOf()
  }

  override fun getSensorRect(): Rect {
    // All four edges are zero, so the sensor area is zero wide and zero high, and any region
    // computed against it is empty.
    return Rect(0, 0, 0, 0)
  }

  override fun getTorchState(): LiveData<Int?> {
    // A new holder is made on each call with 0, the value of TorchState.OFF, and it is never
    // updated.
    return MutableLiveData(0)
  }

  override fun getZoomState(): LiveData<ZoomState?> {
    // Arguments are ratio 1, max 4, min 1 and linear 0; the current ratio equals the minimum,
    // which matches linear zoom 0.
    return MutableLiveData(ImmutableZoomState.create(1f, 4f, 1f, 0f))
  }

  override fun getExposureState(): ExposureState {
    // The range 0..0 with support false leaves index 0 as the only valid index, and step 1/1 times
    // index 0 gives 0 EV.
    return object : ExposureState {
      override fun getExposureCompensationRange(): Range<Int> {
        return Range<Int>(0, 0)
      }

      override fun getExposureCompensationStep(): Rational {
        return Rational(1, 1)
      }

      override fun getExposureCompensationIndex(): Int {
        return 0
      }

      override fun isExposureCompensationSupported(): Boolean {
        return false
      }
    }
  }

  override fun getCameraState(): LiveData<CameraState?> {
    // Reports OPEN from the first observation, with no error attached.
    return MutableLiveData(CameraState.create(CameraState.Type.OPEN))
  }

  override fun getImplementationType(): String {
    return "androidx.camera.fake"
  }

  override fun getPhysicalCameraCharacteristics(physicalCameraId: String): Any? = null

  /**
   * The callback is neither stored nor run, so removeSessionCaptureCallback has nothing to undo.
   */
  override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {
  }

  override fun getSensorRotationDegrees(): Int = 0

  /**
   * Returns 0 for any relative rotation, as the overload without arguments does.
   */
  override fun getSensorRotationDegrees(relativeRotation: Int): Int = 0

  override fun getLensFacing(): Int = CameraSelector.LENS_FACING_BACK

  override fun hasFlashUnit(): Boolean = false

  override fun isHighSpeedSupported(): Boolean = false

  override fun isPreviewStabilizationSupported(): Boolean = false

  override fun isVideoStabilizationSupported(): Boolean = false

  override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {
  }
}
