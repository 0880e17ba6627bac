/*
 * Bridges CameraX's future-based provider lookup into a suspend function. The coroutine resumes
 * with the provider or with the failure thrown by get(). Cancelling the coroutine cancels the
 * pending future.
 */
@file:JvmName("CameraRepositoryImplKt")

package cz.dorvezo.android.reactive.softphone.repository.impl.repository

import android.content.Context

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import kotlinx.coroutines.suspendCancellableCoroutine

import kotlin.coroutines.resume

internal suspend fun Context.getCameraProvider(): ProcessCameraProvider {
  return suspendCancellableCoroutine { continuation ->
    val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
    // The listener runs on the main executor once the future completes. runCatching carries any
    // exception from get() into the resumption as a failure.
    cameraProviderFuture.addListener(
      { continuation.resumeWith(runCatching { cameraProviderFuture.get() }) },
      ContextCompat.getMainExecutor(this)
    )
    // Cancelling the coroutine also cancels the pending future, with interruption allowed.
    continuation.invokeOnCancellation {
      cameraProviderFuture.cancel(true)
    }
  }
}
