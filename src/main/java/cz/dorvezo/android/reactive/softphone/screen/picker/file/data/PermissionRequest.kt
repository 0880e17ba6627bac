/*
 * Models a pending permission request as one of three kinds, each carrying its set of permission
 * ids.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.file.data

/**
 * Permission request holding the requested permission ids
 */
sealed interface PermissionRequest {
  /**
   * A set, so duplicate ids collapse.
   */
  val ids: Set<String>

  data class Camera(override val ids: Set<String>) : PermissionRequest
  data class Media(override val ids: Set<String>) : PermissionRequest
  data class Video(override val ids: Set<String>) : PermissionRequest
}
