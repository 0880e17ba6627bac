/*
 * Drives a bottom-sheet picker for attaching media through one BottomSheetFilePickerState flow
 * that the screen observes and can change only through the public handlers. Camera and video
 * actions check the camera permission. When it is missing, they store a PermissionRequest, and the
 * screen answers it by calling onPermissionResult, which checks again and raises the matching
 * launcher flag. Launcher flags stay raised until onFilesSelected lowers them. Recent media load
 * only when media access is granted, replacing the state with a fresh model and then filling in
 * items mapped from the files repository.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.file.viewmodel

import android.net.Uri

import androidx.core.net.toUri
import androidx.lifecycle.viewModelScope

import cz.dorvezo.android.reactive.softphone.compat.TemporalString
import cz.dorvezo.android.reactive.softphone.repository.FilesRepository
import cz.dorvezo.android.reactive.softphone.repository.PermissionsRepository
import cz.dorvezo.android.reactive.softphone.repository.data.files.RecentMediaItemData
import cz.dorvezo.android.reactive.softphone.repository.permissions.RuntimePermission
import cz.dorvezo.android.reactive.softphone.screen.picker.file.data.BottomSheetFilePickerState
import cz.dorvezo.android.reactive.softphone.screen.picker.file.data.PermissionRequest
import cz.dorvezo.android.reactive.softphone.screen.picker.file.data.RecentMediaItem
import cz.dorvezo.android.reactive.softphone.viewmodel.BaseViewModel

import java.time.Duration

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class BottomSheetFilePickerViewModel @Inject constructor(
  private val filesRepository: FilesRepository,
  private val permissionsRepository: PermissionsRepository,
) : BaseViewModel() {

  /**
   * Starts empty, with nothing selected, no pending request and every launcher flag down.
   */
  private val _uiState = MutableStateFlow(getUiModel())
  val uiState: StateFlow<BottomSheetFilePickerState> = _uiState

  /**
   * Both helpers read the repository's current permission snapshot on each call, so the result
   * reflects any grant made since the last check.
   */
  private fun getCamera() = permissionsRepository.permissions.value.resolve().of(RuntimePermission.Camera::class)
  private fun getMediaAccess() = permissionsRepository.permissions.value.resolve().of(RuntimePermission.MediaAccess::class)
  private fun getUiModel() = BottomSheetFilePickerState(
    recentMedia = emptyList(),
    confirmButtonEnabled = false,
    permissionRequest = null,
    cameraLauncher = false,
    videoLauncher = false,
    filePickerLauncher = false,
  )

  /**
   * When access is missing, only a Media request is stored, and loading waits until
   * onPermissionResult finds the permission granted.
   */
  fun checkMediaAccessPermissions() {
    when {
      getMediaAccess().isGranted -> getRecentMedia()
      else -> _uiState.update { state ->
        state.copy(
          permissionRequest = PermissionRequest.Media(getMediaAccess().ids),
        )
      }
    }
  }

  fun createImageCaptureUri(): Uri = filesRepository.temporaryImageUri.toUri()
  fun createVideoCaptureUri(): Uri = filesRepository.temporaryVideoUri.toUri()

  /**
   * Toggles only the item with a matching id, then enables confirm if any item is selected. With
   * items 1 and 2 unselected, clicking 1 makes it selected and enables confirm, and clicking 1
   * again disables confirm. An unknown id changes no item but still recomputes the flag.
   */
  fun onRecentMediaItemClick(id: Long) {
    _uiState.update { state ->
      val recentMedia = state.recentMedia.map { item ->
        when (item.id) {
          id -> item.copy(
            selected = !item.selected,
          )
          else -> item
        }
      }
      state.copy(
        recentMedia = recentMedia,
        confirmButtonEnabled = recentMedia.any { it.selected },
      )
    }
  }

  fun onPermissionResult() {
    // The pending request decides which check runs, and the request is cleared afterwards whether
    // or not the permission was granted.
    when (uiState.value.permissionRequest) {
      is PermissionRequest.Camera -> onCameraPermissionResult()
      is PermissionRequest.Media -> onMediaAccessPermissionResult()
      is PermissionRequest.Video -> onVideoPermissionResult()
      null -> Unit
    }
    _uiState.update { state ->
      state.copy(
        permissionRequest = null,
      )
    }
  }

  fun onLaunchCamera() {
    _uiState.update { state ->
      when {
        getCamera().isGranted -> state.copy(
          cameraLauncher = true,
        )
        else -> state.copy(
          permissionRequest = PermissionRequest.Camera(getCamera().ids),
        )
      }
    }
  }

  fun onRecordVideo() {
    _uiState.update { state ->
      when {
        getCamera().isGranted -> state.copy(
          videoLauncher = true,
        )
        else -> state.copy(
          permissionRequest = PermissionRequest.Video(getCamera().ids),
        )
      }
    }
  }

  fun onPickFile() {
    _uiState.update { state ->
      state.copy(
        filePickerLauncher = true,
      )
    }
  }

  /**
   * Lowers all three launcher flags together, so a later launch action can raise one again as a
   * new change.
   */
  fun onFilesSelected() {
    _uiState.update { state ->
      state.copy(
        videoLauncher = false,
        cameraLauncher = false,
        filePickerLauncher = false,
      )
    }
  }

  private fun onMediaAccessPermissionResult() {
    when {
      getMediaAccess().isGranted -> getRecentMedia()
      else -> Unit
    }
  }

  private fun onCameraPermissionResult() {
    when {
      getCamera().isGranted -> _uiState.update { state ->
        state.copy(
          cameraLauncher = true,
        )
      }
    }
  }

  private fun onVideoPermissionResult() {
    when {
      getCamera().isGranted -> _uiState.update { state ->
        state.copy(
          videoLauncher = true,
        )
      }
    }
  }

  private fun getRecentMedia() {
    viewModelScope.launch {
      // Resetting to a fresh model first drops earlier items and selections and disables confirm
      // before the new list arrives.
      _uiState.update { getUiModel() }
      _uiState.update { state ->
        state.copy(
          recentMedia = filesRepository.getRecentMediaItems().map { data ->
            val type = when (val type = data.type) {
              is RecentMediaItemData.RecentMediaItemDataType.Video -> RecentMediaItem.RecentMediaItemType.Video(
                duration = TemporalString.Duration(
                  Duration.ofMillis(type.durationInMs),
                ),
                thumbnail = type.thumbnail,
              )
              RecentMediaItemData.RecentMediaItemDataType.Image -> RecentMediaItem.RecentMediaItemType.Image
            }
            RecentMediaItem(
              id = data.id,
              path = data.path,
              type = type,
              selected = false,
            )
          },
        )
      }
    }
  }
}
