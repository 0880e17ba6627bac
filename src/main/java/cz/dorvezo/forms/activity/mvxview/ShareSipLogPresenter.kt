/*
 * Saves the SIP device log to a caller-chosen Uri and publishes each phase of the save as a
 * LogShareState through LiveData for a view to render. saveLog first asks for the write-storage
 * permission. If it is granted, saveLogInternal posts Progress on the owner's lifecycle scope,
 * runs saveDeviceLog off the main thread, and then posts SaveDone or SaveError. If it is denied,
 * PermissionError is posted instead. The Progress check keeps a second save from starting while
 * one is still running.
 */
package cz.dorvezo.forms.activity.mvxview

import android.Manifest
import android.content.Context
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx.LogShareState
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher
import cz.dorvezo.util.generateDeviceLogDefaultFileName
import cz.dorvezo.util.saveDeviceLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ShareSipLogPresenter(
    private val context: Context,
    private val permissionRequestLauncher: PermissionRequestLauncher,
    owner: LifecycleOwner,
) : BaseObservablePresenterMvx<ShareSipLogPresenter.Listener>(owner) {

    /**
     * Coroutines launched here are cancelled when the owner's lifecycle is destroyed, so an
     * unfinished save stops posting states.
     */
    private val loadingScope = owner.lifecycleScope

    fun generateDefaultFileName(): String {
        return generateDeviceLogDefaultFileName("SIP")
    }

    /**
     * Has no value until the first request, so the Progress check in saveLog passes on the first
     * call.
     */
    private val logShareState = MutableLiveData<LogShareState>()

    fun getLosShareState(): LiveData<LogShareState> {
        return logShareState
    }

    fun saveLog(uri: Uri, fileName: String) {
        // Ignore repeated requests while a save is in progress
        if (logShareState.value is LogShareState.Progress) {
            return
        }

        val permissions = Permission.fromStrings(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.request(permissionRequestLauncher) { result ->
            if (result.allGranted()) {
                saveLogInternal(
                    uri = uri,
                    fileName = fileName,
                )
            } else {
                // The file name is kept in the state so the view can offer a retry with the same
                // name.
                logShareState.value = LogShareState.PermissionError(fileName)
            }
        }
    }

    private fun saveLogInternal(
        uri: Uri,
        fileName: String,
    ) {
        loadingScope.launch {
            // Progress is set on the main thread before the dispatcher switch, so an immediate
            // second saveLog call already sees it and returns.
            logShareState.value = LogShareState.Progress(title =
                context.getString(cz.dorvezo.gui.R.string.save_dot))
            // withContext resumes on the launch dispatcher, so the result is assigned on the main
            // thread. A null path from saveDeviceLog is treated as failure.
            logShareState.value = withContext(Dispatchers.Default) {
                val filePath = saveDeviceLog(uri, fileName)

                if (filePath != null) {
                    LogShareState.SaveDone(filePath)
                } else {
                    LogShareState.SaveError(fileName)
                }
            }
        }
    }

    interface Listener
}
