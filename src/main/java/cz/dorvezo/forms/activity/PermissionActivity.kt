/*
 * Shows one PermissionView per runtime permission and one for do-not-disturb access. Every grant
 * state is recomputed on resume, so changes made in system dialogs or settings show on return.
 * runtimePermissions pairs each view with its permission, or with null where the device's API
 * level doesn't use it, and refresh hides those views. Runtime requests go through
 * permissionRequestLauncher, and the do-not-disturb row goes through DndUtil.
 */
package cz.dorvezo.forms.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Permission
import cz.dorvezo.forms.widget.PermissionView
import cz.dorvezo.gui.databinding.FormPermissionBinding
import cz.dorvezo.libsoftphone.dnd.DndUtil
import javax.inject.Inject

/**
 * Lists the runtime permissions the app uses with their grant state; tapping a missing one asks
 * for it. The states are refreshed every time the screen resumes.
 */
class PermissionActivity @Inject constructor(
    themeRepository: ThemeRepository,
    private val dndUtil: DndUtil,
) : PreferencesActivity<Permission>(themeRepository) {

    private lateinit var binding: FormPermissionBinding

    /**
     * Built anew on each read from binding, so it is valid only after createContent. Notifications
     * apply from API 33, Bluetooth connect from API 31, and external storage only below API 33.
     */
    private val runtimePermissions: List<Pair<PermissionView, String?>>
        get() = listOf(
            binding.microphone to Manifest.permission.RECORD_AUDIO,
            binding.phone to Manifest.permission.READ_PHONE_STATE,
            binding.contacts to Manifest.permission.READ_CONTACTS,
            binding.camera to Manifest.permission.CAMERA,
            binding.location to Manifest.permission.ACCESS_FINE_LOCATION,
            binding.notification to
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.POST_NOTIFICATIONS else null,
            binding.bluetooth to
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Manifest.permission.BLUETOOTH_CONNECT else null,
            binding.storage to
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_EXTERNAL_STORAGE else null,
        )

    override fun createContent(): View {
        binding = FormPermissionBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        for ((view, permission) in runtimePermissions) {
            if (permission == null) {
                // Views whose permission doesn't apply on this API level are hidden.
                view.visibility = View.GONE
                continue
            }
            view.isGranted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
            // The listener is set again on each refresh; every request uses the same code.
            view.setOnRequestListener {
                permissionRequestLauncher.requestPermissions(arrayOf(permission), REQUEST_CODE)
            }
        }
        // Visibility depends on whether access can be requested, but the grant state and listener
        // are set either way.
        binding.dnd.visibility = if (dndUtil.canRequestDndAccess(this)) View.VISIBLE else View.GONE
        binding.dnd.isGranted = dndUtil.hasDndAccess(this)
        binding.dnd.setOnRequestListener { dndUtil.requestDndAccess(this) }
    }

    private companion object {
        /**
         * One request code for every permission request from this screen.
         */
        const val REQUEST_CODE = 0x5045
    }
}
