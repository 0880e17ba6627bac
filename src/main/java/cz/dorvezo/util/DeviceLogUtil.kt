package cz.dorvezo.util

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.text.format.DateFormat
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Log
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager
import cz.dorvezo.libsoftphone.internal.MediaType
import cz.dorvezo.preferences.GuiPreferences
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * -d dumps the current buffer and exits, so reading the output ends instead of following the log
 * forever; threadtime prefixes each line with date, time, pid and tid.
 */
private const val LOGCAT_COMMAND = "/system/bin/logcat -d -v threadtime"
private const val SUBJECT = "SIP Log"
private val LOG = Log("DeviceLogUtil")
private const val SEPARATOR = "\n------------------------------------------------------------\n"
private const val MIME_TYPE = "text/plain"
/**
 * Upper bound on returned logcat lines. The whole dump is still read into memory first and only
 * the tail is kept.
 */
private const val LOGCAT_MAX_LINES = 4096

/**
 * Retrieves the contents of the SIP log.
 * If the log is empty, a message saying so is returned.
 */
fun collectSipLog(): String {
    var logs = Instance.Log.get()
    if (logs.isEmpty()) {
        logs = AndroidUtil.getResources()
            .getString(R.string.empty_log, AndroidUtil.getResources().getString(R.string.sip))
    }
    return logs
}

/**
 * Retrieves the contents of the logcat.
 * If the logs are empty, a message saying so is returned.
 */
fun collectLogCatLog(): String {
    val stringBuilder = StringBuilder()
    try {
        val process = Runtime.getRuntime().exec(LOGCAT_COMMAND)
        val tailLines: MutableList<String> = ArrayList(LOGCAT_MAX_LINES)
        BufferedReader(InputStreamReader(process.inputStream)).useLines { seq ->
            seq.forEach {
                tailLines.add(it)
            }
        }

        //Keep only the last LOGCAT_MAX_LINES lines
        val linesToCopy =
            if (tailLines.size > LOGCAT_MAX_LINES) tailLines.subList(
                tailLines.size - LOGCAT_MAX_LINES,
                tailLines.size
            ) else tailLines
        // Lines are joined with "\n" and no trailing newline, e.g. a, b, c give "a\nb\nc".
        val linesIterator = linesToCopy.iterator()
        if (linesIterator.hasNext()) {
            stringBuilder.append(linesIterator.next())
        }
        while (linesIterator.hasNext()) {
            stringBuilder.append("\n")
            stringBuilder.append(linesIterator.next())
        }
        var logs = stringBuilder.toString()
        // Empty only when logcat printed nothing; a localized placeholder is returned so the
        // result is never an empty string.
        if (logs.isEmpty()) {
            logs = AndroidUtil.getResources()
                .getString(
                    R.string.empty_log,
                    AndroidUtil.getResources().getString(R.string.logcat)
                )
        }
        return logs
    } catch (x: Exception) {
        // Any failure to start or read logcat returns a localized error text instead of throwing,
        // so callers always get displayable content.
        val logs = AndroidUtil.getResources().getString(R.string.error_pattern, x.message)
        LOG.warning("Error while collection logcat logs: %s", x.message)
        return logs
    }
}

/**
 * Clears the device log, both the logcat and the SIP log.
 */
fun clearDeviceLog() {
    try {
        // -c empties the logcat buffer. The process is not waited for, so clearing may finish
        // after this returns.
        Runtime.getRuntime().exec("/system/bin/logcat -c")
    } catch (e: IOException) {
        LOG.error("Failed to clear logcat: %s", e.message)
    }
    // The SIP log is cleared even when clearing logcat failed.
    Instance.Log.clear()
}

/**
 * Shares the logs using the chosen [ShareLogOption].
 *
 * @param log  logs that should be shared
 * @param context context to share the log with.
 * @param options The options that the user can choose from to share the log.
 *
 * @return True if the sharing process was initiated, false in case of an error.
 */
fun shareDeviceLog(
    log: Array<String>,
    context: Context,
    fileName: String = generateDeviceLogDefaultFileName(),
    options: Collection<ShareLogOption> = emptyList()
): Boolean {
    // Entries are joined with SEPARATOR, e.g. ["a", "b"] gives a, the dashed line, then b. An
    // empty array or a single empty entry yields "", and nothing is shared.
    val tmpLog = TextUtils.join(SEPARATOR, log)!!
    if (tmpLog.isEmpty()) {
        return false
    }

    // The joined log is written to the app cache and shared by Uri; if saving fails, nothing is
    // shared and false is returned.
    val uri = FileStorageManager.getInstance().saveToCache(tmpLog.toByteArray(), fileName)
        ?: return false

    val intents = options.map { it.getLabeledIntent(uri).intent }
    val sipLogPrefill = SipLogPrefill.create()

    val requestBuilder = Util.ShareFileRequest.Builder()
        .setUri(uri)
        .setTitle(AndroidUtil.getResources().getString(R.string.sip_log_share))
        .setMimeType(if (sipLogPrefill?.body != null) "message/rfc822" else MIME_TYPE)
        .setSubject(sipLogPrefill?.subject ?: SUBJECT)

    // The support email preference wins; the prefill recipient is used only when that is blank.
    // Blank values are dropped, so the list may be empty. Preferences are read only when the
    // Instance is initialized.
    val supportEmails = if (Instance.isInitialized()) {
        listOf(GuiPreferences.instance().supportEmail.get()).filter { !it.isNullOrBlank() }
            .ifEmpty { listOf(sipLogPrefill?.recipient) }
            .filter { !it.isNullOrBlank() }
    } else {
        emptyList()
    }

    Util.shareFile(
        context, requestBuilder
            .setEmails(supportEmails)
            .setIntents(intents)
            .setExtra(sipLogPrefill?.body)
            .build(),
    )
    return true
}

/**
 * Uploads the logs to server
 *
 * @param log  logs that should be uploaded
 * @param onResult callback to get the result
 * @param uploadUrl server url
 */
fun uploadDeviceLog(
    log: Array<String>,
    uploadUrl: String,
    fileName: String = generateDeviceLogDefaultFileName(),
    onResult: (isSuccess: Boolean) -> Unit = {}
) {
    val tmpLog = TextUtils.join(SEPARATOR, log)!!
    if (tmpLog.isEmpty()) {
        return onResult.invoke(false)
    }
    val uri = FileStorageManager.getInstance().saveToCache(
        tmpLog.toByteArray(),
        fileName
    ) ?: return onResult.invoke(false)
    // The request runs on the IO dispatcher and onResult is called on the main thread. Only HTTP
    // 200 counts as success.
    MainScope().launch {
        val isSuccess = withContext(Dispatchers.IO) {
            uploadDeviceLog(uploadUrl, uri, "", null) == HttpURLConnection.HTTP_OK
        }
        onResult.invoke(isSuccess)
    }
}

/**
 * Uploads the logs to server
 *
 * @param uploadUri target HTTP server address
 * @param uri content Uri of the log file
 * @param userAgent user agent identifier
 * @param description log description
 * @return HTTP response code
 */
fun uploadDeviceLog(uploadUri: String, uri: Uri, description: String, userAgent: String?): Int {
    // Any failure, such as a malformed URL or an unreadable file, is reported as HTTP 400 instead
    // of throwing.
    try {
        val postData = preparePostData(uri, description)
        val url = URL(uploadUri)
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.setRequestProperty("Content-Type", "text/plain")
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent)
        }

        conn.doOutput = true
        conn.instanceFollowRedirects = true
        // Sends a Content-Length header and streams the body without buffering it in the
        // connection.
        conn.setFixedLengthStreamingMode(postData.size)
        // Reading responseCode completes the request and waits for the reply; the connection is
        // disconnected whether or not that succeeds.
        return try {
            val os = conn.outputStream
            os.use { it.write(postData) }
            val code = conn.responseCode
            LOG.info("Post result: %d", code)
            code
        } catch (ex: Exception) {
            HttpURLConnection.HTTP_BAD_REQUEST
        } finally {
            conn.disconnect()
        }
    } catch (e: Exception) {
        return HttpURLConnection.HTTP_BAD_REQUEST
    }
}

internal fun saveDeviceLog(uri: Uri, fileName: String): String? {
    val fileStorage = FileStorageManager.getInstance()
    // An empty name falls back to a generated timestamped name.
    val fileNameToProcess = if (fileName.isEmpty()) {
        generateDeviceLogDefaultFileName()
    } else {
        fileName
    }

    // Returns null if saving fails; otherwise it returns the storage directory, not the file path.
    fileStorage.save(
        uri,
        fileNameToProcess,
        7,
        0
    )
        ?: return null
    return fileStorage.getStorageDirectory(7, MediaType.APPLICATION, 0)
}

/**
 * Parts are joined with '_' and a null tag is left out, giving
 * "<tag>_<package>_yyyy-MM-dd_hh-mm-ss.log".
 */
internal fun generateDeviceLogDefaultFileName(sourceTag: String? = null): String {
    val appName = AndroidUtil.getContext().packageName
    val separator = '_'
    val nameParts = listOfNotNull(
        sourceTag,
        appName,
        DateFormat.format("yyyy-MM-dd_hh-mm-ss", Date())
    )
    return nameParts.joinToString(separator.toString()) + ".log"
}

private fun preparePostData(uri: Uri?, description: String): ByteArray {
    // !! throws if no stream is returned; the caller turns that into HTTP 400.
    val jsonString = FileStorageManager.getInstance().getInputStream(uri!!)!!.use {
        it.readBytes()
    }

    // Body layout is description, a space, SEPARATOR, then the raw file bytes. An empty
    // description still leaves the space and the separator.
    val descriptionString = "$description $SEPARATOR"
    return descriptionString.toByteArray() + jsonString
}
