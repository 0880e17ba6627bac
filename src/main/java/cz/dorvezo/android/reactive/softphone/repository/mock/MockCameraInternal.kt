/*
 * Stands in for a camera device whose state is fixed at OPEN and whose lifecycle and use-case
 * calls do nothing. Info comes from MockCameraInfo and MockCameraInfoInternal, and control is the
 * library's empty default instance.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import androidx.camera.core.CameraInfo
import androidx.camera.core.UseCase
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.Observable
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

/**
 * Mock implementation of [CameraInternal].
 * Uses [MockCameraInfoInternal] for camera info and returns OPEN state.
 */
class MockCameraInternal : CameraInternal {
  /**
   * A new object on each call, separate from the one getCameraInfoInternal returns.
   */
  override fun getCameraInfo(): CameraInfo {
    return MockCameraInfo()
  }

  /**
   * A ConstantObservable never changes, so observers still see OPEN after close or release.
   */
  override fun getCameraState(): Observable<CameraInternal.State> {
    return ConstantObservable.withValue(CameraInternal.State.OPEN)
  }

  override fun getCameraControlInternal(): CameraControlInternal {
    return CameraControlInternal.DEFAULT_EMPTY_INSTANCE
  }

  override fun getCameraInfoInternal(): CameraInfoInternal {
    return MockCameraInfoInternal()
  }

  /**
   * Does nothing, like close, so the reported state never leaves OPEN.
   */
  override fun open() {
  }

  override fun close() {
  }

  override fun release(): ListenableFuture<Void?> {
    // The future is already complete, so get() returns null and listeners run
    // immediately.
    return Futures.immediateFuture<Void?>(null)
  }

  override fun onUseCaseReset(useCase: UseCase) {
  }

  override fun onUseCaseUpdated(useCase: UseCase) {
  }

  override fun onUseCaseActive(useCase: UseCase) {
  }

  override fun onUseCaseInactive(useCase: UseCase) {
  }

  override fun attachUseCases(useCases: Collection<UseCase>) {
  }

  override fun detachUseCases(useCases: Collection<UseCase>) {
  }
}
