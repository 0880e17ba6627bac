/*
 * Supplies a new CameraX capture session on request, built on the application context.
 */
package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.content.Context

import cz.dorvezo.android.reactive.softphone.repository.CameraRepository

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * A CameraX-based implementation of [CameraRepository].
 */
class CameraRepositoryImpl @Inject constructor(
  @ApplicationContext private val context: Context,
) : CameraRepository {

  /**
   * A separate session is returned on every call. Only the application context is shared between
   * them.
   */
  override fun createCaptureSession(): CameraRepository.CameraCaptureSession {
    return CameraXCaptureSession(context)
  }
}
