/*
 * Supplies a fixed CameraX camera description: a back-facing camera with no flash, no sensor
 * rotation, no exposure compensation and an open state. Each LiveData getter builds a fresh
 * MutableLiveData that holds a constant, so observers receive one value and never get later
 * updates.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.util.Range
import android.util.Rational
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.ExposureState
import androidx.camera.core.TorchState
import androidx.camera.core.ZoomState
import androidx.camera.core.internal.ImmutableZoomState
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class MockCameraInfo : CameraInfo {

    override fun getSensorRotationDegrees(relativeRotation: Int): Int {
        return 0
    }

    override fun hasFlashUnit(): Boolean {
        return false
    }

    override fun getTorchState(): LiveData<Int> {
        return MutableLiveData(TorchState.OFF)
    }

    override fun getZoomState(): LiveData<ZoomState> {
        // Reports a current zoom ratio of 1 within a 1 to 4 ratio range, with linear zoom at 0.
        return MutableLiveData(ImmutableZoomState.create(1f, 4f, 1f, 0f))
    }

    override fun getExposureState(): ExposureState {
        return object : ExposureState {
            override fun getExposureCompensationRange(): Range<Int> {
                // The zero-width range together with the unsupported flag means index 0 is the
                // only valid compensation setting.
                return Range(0, 0)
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

    override fun getCameraState(): LiveData<CameraState> {
        // The camera always reports itself as already open, so no opening or closed states are
        // ever observed.
        return MutableLiveData(CameraState.create(CameraState.Type.OPEN))
    }

    override fun getImplementationType(): String {
        return "androidx.camera.fake"
    }

    override fun getCameraSelector(): CameraSelector {
        // The selector and the lens facing both describe the back camera, so the two values agree.
        return CameraSelector.DEFAULT_BACK_CAMERA
    }

    override fun getLensFacing(): Int {
        return CameraSelector.LENS_FACING_BACK
    }

    override fun getSensorRotationDegrees(): Int {
        return 0
    }
}
