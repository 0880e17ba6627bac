package cz.dorvezo.android.reactive.softphone.screen.picker.file.data

/**
 * State holder for the bottom sheet file picker.
 *
 * @property recentMedia List of recent media items
 * @property confirmButtonEnabled Whether the confirm button is enabled
 * @property permissionRequest Current permission request, if any
 * @property cameraLauncher Camera launcher flag
 * @property videoLauncher Video launcher flag
 * @property filePickerLauncher File picker launcher flag
 */
data class BottomSheetFilePickerState(
  val recentMedia: List<RecentMediaItem>,
  val confirmButtonEnabled: Boolean,
  val permissionRequest: PermissionRequest?,
  val cameraLauncher: Boolean,
  val videoLauncher: Boolean,
  val filePickerLauncher: Boolean,
)
