/*
 * Shows a bottom sheet that offers ways to pick a file: a document picker, the camera or a
 * caller-supplied intent. The chosen way is launched through a queueing activity-result launcher,
 * and the outcome is passed as a Result to a callback. chooseFile stores the params and the
 * callback, then shows the sheet. setupDialog adds one button per option. A click may first
 * request a permission, then launchDialog hands the option and callback to the launcher, clears
 * the stored state and dismisses the sheet. Contract turns an option into an intent and parses the
 * returned activity result.
 */
package cz.dorvezo.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.dialog.PermissionDeniedPermanentlyDialog
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner
import cz.dorvezo.util.QueueingActivityResultLauncher.Companion.registerForActivityResultQueueing
import cz.dorvezo.util.file_chooser.FileChooserOptionView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Utility class handling file chooser intents
 */
class FileChooser(
    activityResultCaller: ActivityResultCaller,
    private val permissionRequestLauncherOwner: PermissionRequestLauncherOwner,
    private val activityFragmentManager: FragmentManager
) : BottomSheetDialogFragment() {

    /**
     * Registered on the caller passed to the constructor, not on this fragment, when the object is
     * created. Each launch carries its own callback for the parsed Result.
     */
    private val launcher: QueueingActivityResultLauncher<ChooseFileOption, Result> =
        activityResultCaller.registerForActivityResultQueueing(Contract())
    /**
     * Set by chooseFile and cleared by launchDialog. A non-null value means the sheet is open and
     * no option has been launched yet.
     */
    private var filePathCallback: ((Result) -> Unit)? = null
    private var fileChooserParams: ChooseFileOptions? = null

    fun chooseFile(fileChooserParams: ChooseFileOptions, filePathCallback: (Result) -> Unit) {
        this.filePathCallback = filePathCallback
        this.fileChooserParams = fileChooserParams
        show(activityFragmentManager, DIALOG_TAG)
    }

    /**
     * launchDialog nulls the callback before it dismisses, so Canceled reaches the callback only
     * when the sheet is closed without picking an option.
     */
    override fun onDismiss(dialog: DialogInterface) {
        filePathCallback?.invoke(Result.Error.Canceled)
        super.onDismiss(dialog)
    }

    @SuppressLint("InflateParams")
    override fun setupDialog(dialog: Dialog, style: Int) {
        // The inflated view has no parent, because it becomes the dialog's content view just
        // below.
        val view = View.inflate(context, R.layout.file_picker_bottom_sheet, null)

        // When chooseFile was not called on this instance, the params are null and the sheet is
        // shown with no option buttons and the layout's own title.
        fileChooserParams?.let {
            it.options.forEach { option ->
                view.addButton(option)
            }

            view.findViewById<TextView>(R.id.file_chooser_title).let { titleView ->
                titleView.text = it.title
            }

        }
        dialog.setContentView(view)
        (view.parent as View).setBackgroundColor(AndroidUtil.getColor(android.R.color.transparent))
    }

    /**
     * Builds one option row. Its title and icon come from the option kind, and a CustomIntent
     * supplies its own pair. Only TakePhoto needs a permission before launching.
     */
    private fun View.addButton(option: ChooseFileOption) {
        val (titleRes: Int, iconRes: Int) = when (option) {
            is ChooseFileOption.MimeTypes -> Pair(R.string.files, R.drawable.form_permissions_storage)
            is ChooseFileOption.TakePhoto -> Pair(R.string.camera, R.drawable.form_permissions_camera)
            is ChooseFileOption.CustomIntent -> {
                Pair(option.titleRes, option.drawableRes)
            }
        }

        val requiredPermission: Permission? = when (option) {
            is ChooseFileOption.MimeTypes -> null
            is ChooseFileOption.TakePhoto -> Permissions.CAMERA
            is ChooseFileOption.CustomIntent -> null
        }

        val optionTitle = titleRes

        val optionsContainer: LinearLayout = this.findViewById(R.id.file_chooser_options_menu)
        val optionView = FileChooserOptionView(context).apply {
            setText(optionTitle)
            setIcon(iconRes)
            setOnClickListener {
                // When the permission is missing, the option is launched only from the grant
                // callback, after every requested permission was granted.
                if (requiredPermission != null && !requiredPermission.isGranted(requireContext())) {
                    requestPermission(requiredPermission) {
                        launchDialog(option)
                    }
                } else {
                    launchDialog(option)
                }
            }
        }

        optionsContainer.addView(optionView)
    }

    /**
     * Runs callback only when all permissions are granted. Denied permissions for which the
     * launcher reports no rationale are shown in the permanently-denied dialog. Any other denial
     * leaves the sheet open with nothing launched.
     */
    private fun requestPermission(permission: Permission, callback: () -> Unit) {
        val permissionRequestLauncher = permissionRequestLauncherOwner.permissionRequestLauncher
        permission.request(permissionRequestLauncher) {
                permissionRequestResult ->
            permissionRequestResult.takeIf { it.allGranted() }?.let {
                callback()
                return@request
            }

            permissionRequestResult.deniedPermissions.filter {
                !permissionRequestLauncher.shouldShowRequestPermissionRationale(it)
            }.takeIf { it.isNotEmpty() }?.also {
                PermissionDeniedPermanentlyDialog.show(requireContext(), it)
            }
        }
    }

    private fun launchDialog(option: ChooseFileOption) {
        // Does nothing once the callback has been cleared, so a second tap after launching cannot
        // launch again.
        filePathCallback?.let {
            launcher.launch(option, it)
            filePathCallback = null
            fileChooserParams = null
            dismiss()
        }
    }

    class Contract : ActivityResultContract<ChooseFileOption, Result>() {

        /**
         * Set by toIntent for TakePhoto and read by the following parseResult on this same
         * Contract instance.
         */
        private var currentTempPhotoPath: Uri? = null

        private fun getTempPhotoPath(): Uri? =
            FileStorageManager.getInstance().getUri(FileStorageManager.getInstance().createCacheFile(createPhotoFileName()))

        /**
         * Produces JPEG_yyyyMMdd_HHmmss_.jpg from the current time. Locale.US keeps the digits
         * ASCII on any device locale. parseResult calls this again, so the saved copy can get a
         * later name than the cache file.
         */
        private fun createPhotoFileName() =
            "JPEG_%s_.jpg".format(SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()))

        override fun createIntent(context: Context, input: ChooseFileOption): Intent {
            // A photo path left from an earlier, unfinished capture must not be taken as this result
            currentTempPhotoPath = null
            return input.toIntent()
        }

        override fun parseResult(resultCode: Int, intent: Intent?): Result {
            // RESULT_CANCELED maps to Canceled. Any other code besides RESULT_OK is kept inside
            // Unknown.
            if (resultCode == Activity.RESULT_CANCELED) return Result.Error.Canceled
            if (resultCode != Activity.RESULT_OK) return Result.Error.Unknown(resultCode)

            // The camera writes to the Uri given as EXTRA_OUTPUT, so a pending photo path is
            // checked before the returned intent, which may be null. The path is cleared only when
            // save returns a Uri.
            currentTempPhotoPath?.let { tempPhotoUri ->
                return when (val tempPhotoPath = FileStorageManager.getInstance().save(
                    tempPhotoUri,
                    createPhotoFileName(),
                    0,
                    2
                )) {
                    null -> Result.Error.NoneSelected
                    else -> Result.Success.Single(tempPhotoPath).also { currentTempPhotoPath = null }
                }
            }

            if (intent == null) return Result.Error.NoneSelected

            val result: MutableList<Uri> = mutableListOf()

            // clipData takes priority. The elvis branch reads intent.data only when clipData is
            // null, and clip items without a Uri are skipped.
            intent.clipData?.let { clipData ->
                for (i in 0 until clipData.itemCount) {
                    clipData.getItemAt(i).uri?.let {
                        result.add(it)
                    }
                }
            } ?: intent.data?.let {
                result.add(it)
            }

            // For example, a clip of three items where one has no Uri gives Multiple with two
            // Uris. A single data Uri gives Single.
            return when {
                result.isEmpty() -> Result.Error.NoneSelected
                result.size == 1 -> Result.Success.Single(result.first())
                else -> Result.Success.Multiple(result)
            }
        }

        private fun ChooseFileOption.toIntent(): Intent {
            if (this is ChooseFileOption.MimeTypes) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple)
                when {
                    mimeTypes.size == 1 -> {
                        intent.type = mimeTypes.first()
                    }
                    else -> {
                        intent.type = "*/*"
                        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
                    }
                }

                return intent
            } else if (this is ChooseFileOption.TakePhoto) {
                val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                // Creates a cache file and stores its Uri, which the camera app fills and
                // parseResult later saves.
                currentTempPhotoPath = getTempPhotoPath()

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentTempPhotoPath)
                return takePictureIntent
            } else {
                // TakePhoto and MimeTypes are handled above, so only CustomIntent reaches this
                // cast.
                return (this as ChooseFileOption.CustomIntent).intent
            }
        }
    }

    /**
     * Success holds one or more picked Uris. Error tells cancellation apart from an empty pick and
     * from an unexpected result code.
     */
    sealed interface Result {

        sealed class Success : Result {
            data class Single(val uri: Uri) : Success()
            data class Multiple(val uris: List<Uri>) : Success()
        }

        sealed interface Error : Result {
            data class Unknown(val resultCode: Int) : Error
            object NoneSelected : Error
            object Canceled : Error
        }
    }

    sealed interface ChooseFileOption {
        data class MimeTypes(
            val mimeTypes: List<String>,
            val allowMultiple: Boolean
        ) : ChooseFileOption

        object TakePhoto : ChooseFileOption

        data class CustomIntent(
            val intent: Intent,
            @DrawableRes val drawableRes: Int,
            @StringRes val titleRes: Int
        ) : ChooseFileOption
    }

    /**
     * Only options and title are read by this class. Each option becomes one button, in list
     * order.
     */
    data class ChooseFileOptions(
        val options: List<ChooseFileOption>,
        val allowMultiple: Boolean = false,
        val title: String = "File Browser"
    )

    private companion object {
        @Deprecated(
            message = "Fragment Restoration: same fragment tag has to be used every time, restoration must fail otherwise",
            level = DeprecationLevel.WARNING
        )
        /**
         * chooseFile shows the sheet under this tag.
         */
        const val DIALOG_TAG = "file_picker"
    }
}
