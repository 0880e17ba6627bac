package cz.dorvezo.android.reactive.softphone.screen.picker.media

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.ext.SdkExtensions
import android.provider.MediaStore
import androidx.core.content.IntentCompat

/**
 * Intent that opens the system photo picker when every requested type is an image or a video
 * and the picker exists on this device; otherwise the document picker, which handles any type.
 */
internal fun PickerConfig.toIntent(context: Context): Intent {
    val mimeTypes = types.map { it.mimeType }.distinct()
    val visualOnly = mimeTypes.isNotEmpty() && mimeTypes.all { it.startsWith("image/") || it.startsWith("video/") }
    val multiple = pickMode.maxCount > 1

    if (visualOnly && isPhotoPickerAvailable()) {
        return Intent(MediaStore.ACTION_PICK_IMAGES).apply {
            // The photo picker takes a single type; image and video together show both.
            type = mimeTypes.singleOrNull() ?: "*/*"
            if (multiple) {
                // The picker refuses a limit above its own maximum.
                putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, pickMode.maxCount.coerceAtMost(MediaStore.getPickImagesMaxLimit()))
            }
        }
    }

    return Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
        addCategory(Intent.CATEGORY_OPENABLE)
        type = mimeTypes.singleOrNull() ?: "*/*"
        if (mimeTypes.size > 1) {
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
        }
        putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
    }
}

/**
 * Every Uri the picker returned, from both the data field and the clip data. A cancelled or
 * failed pick gives an empty list.
 */
internal fun parsePickerResult(resultCode: Int, intent: Intent?): List<Uri> {
    if (resultCode != Activity.RESULT_OK || intent == null) return emptyList()
    return intent.resultUris()
}

/**
 * Capture intent for the config's media type writing into [output]; the Uri is kept as the
 * intent's output extra, where [parseCaptureResult] reads it back.
 */
internal fun CaptureConfig.toIntent(context: Context, output: Uri): Intent {
    val action = when {
        type.mimeType.startsWith("video/") -> MediaStore.ACTION_VIDEO_CAPTURE
        type.mimeType.startsWith("audio/") -> MediaStore.Audio.Media.RECORD_SOUND_ACTION
        else -> MediaStore.ACTION_IMAGE_CAPTURE
    }
    return Intent(action)
        .putExtra(MediaStore.EXTRA_OUTPUT, output)
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
}

/**
 * The capture app writes into the output Uri of [captureIntent], so the result is that Uri when
 * the capture succeeded and null otherwise.
 */
internal fun parseCaptureResult(resultCode: Int, captureIntent: Intent): Uri? {
    if (resultCode != Activity.RESULT_OK) return null
    return captureIntent.outputUri()
}

/**
 * System chooser over the option intents: the first one is the target, the others are offered
 * next to it.
 */
internal fun ChooserConfig.toIntent(context: Context): Intent {
    val intents = options.map { it.getIntent(context) }
    val chooser = Intent.createChooser(intents.firstOrNull() ?: Intent(), title)
    if (intents.size > 1) {
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.drop(1).toTypedArray())
    }
    return chooser
}

/**
 * Uris returned by the chosen activity. Capture apps usually return no data but write into the
 * output Uri of their intent, so when the result carries none, the output Uris of the offered
 * capture intents that now hold content are returned.
 */
internal fun parseChooserResult(
    context: Context,
    resultCode: Int,
    chooserIntent: Intent,
    intent: Intent?,
): List<Uri> {
    if (resultCode != Activity.RESULT_OK) return emptyList()
    intent?.resultUris()?.takeIf { it.isNotEmpty() }?.let { return it }

    val offered = buildList {
        IntentCompat.getParcelableExtra(chooserIntent, Intent.EXTRA_INTENT, Intent::class.java)?.let(::add)
        IntentCompat.getParcelableArrayExtra(chooserIntent, Intent.EXTRA_INITIAL_INTENTS, Intent::class.java)
            ?.filterIsInstance<Intent>()
            ?.let(::addAll)
    }
    return offered.mapNotNull { it.outputUri() }.filter { context.hasContent(it) }
}

private fun Intent.resultUris(): List<Uri> = buildList {
    data?.let(::add)
    clipData?.let { clip ->
        for (index in 0 until clip.itemCount) {
            clip.getItemAt(index).uri?.let(::add)
        }
    }
}.distinct()

private fun Intent.outputUri(): Uri? =
    IntentCompat.getParcelableExtra(this, MediaStore.EXTRA_OUTPUT, Uri::class.java)

/**
 * True when something was written to [uri]; a missing or unreadable Uri counts as empty.
 */
private fun Context.hasContent(uri: Uri): Boolean =
    runCatching {
        contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length != 0L } ?: false
    }.getOrDefault(false)

/**
 * The photo picker is part of Android 13, and of Android 11 and 12 with extension level 2.
 */
private fun isPhotoPickerAvailable(): Boolean = when {
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> true
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> SdkExtensions.getExtensionVersion(Build.VERSION_CODES.R) >= 2
    else -> false
}
