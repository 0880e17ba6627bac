package cz.dorvezo.build.engine

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.Xml
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.cloudsoftphone.InitialDownloader
import cz.dorvezo.cloudsoftphone.provisioning.NativeThemedCloudAccount
import cz.dorvezo.libsoftphone.callback.NativeHandle
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

/**
 * Engine stand-in (a Robolectric shadow): the engine's downloader of a cloud account's first provisioning and theme.
 * It asks the provisioning server that the setting [ProvisioningServer.ADDRESS_PROPERTY] names (a server on this
 * machine, see [ProvisioningServer]) on a worker thread: the cloud's provisioning, the user's external provisioning
 * for the typed credentials, the global external provisioning and the theme zip. It reports to the registered
 * callbacks on the main thread as the engine does: state 1 (downloading), progress, then the result - 2 success,
 * 3 cloud id not found (404), 4 cloud id locked (423), 5 credentials refused (403), 6 server unreachable or no server
 * set, 8 cancelled. A success keeps the provisioning in the engine's data directory (`provisioning.xml`) and the theme
 * zip for [ShadowCloudphonePreferences]. Callbacks reach only the registrations of the running application whose
 * handle is not disposed.
 */
@Implements(InitialDownloader::class)
class ShadowInitialDownloader {
    companion object {
        private class Registration(val app: Application?, val handle: NativeHandle, val callback: Any)

        private val registrations = mutableListOf<Registration>()
        private val ids = AtomicLong(0x5eed0000L)
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "engine-initial-download").apply { isDaemon = true } }

        @Volatile private var running: Long = 0
        private var lastLog = StringBuilder()
        private var errorMessage: String? = null
        private var externalProvisioning: Xml? = null
        private var globalExternalProvisioning: Xml? = null

        /** The theme zip of the last successful download, read by the preferences' stand-in. */
        @Volatile @JvmStatic var downloadedThemeZip: File? = null
            private set

        @Implementation @JvmStatic
        fun addCompletionCallback(callback: InitialDownloader.CompletionCallback): NativeHandle = register(callback)

        @Implementation @JvmStatic
        fun addProgressCallback(callback: InitialDownloader.ProgressCallback): NativeHandle = register(callback)

        @Implementation @JvmStatic
        fun addStateChangedCallback(callback: InitialDownloader.StateChangedCallback): NativeHandle = register(callback)

        @Implementation @JvmStatic
        fun download(cloudAccount: NativeThemedCloudAccount, extras: Xml?): Boolean {
            if (running != 0L) return false
            val app = RuntimeEnvironment.getApplication()
            val id = ids.incrementAndGet()
            running = id
            lastLog = StringBuilder()
            errorMessage = null
            val account = cloudAccount.cloudAccount
            val server = System.getProperty(ProvisioningServer.ADDRESS_PROPERTY)
            fire(app) { (it as? InitialDownloader.StateChangedCallback)?.onStateChanged(1) }
            worker.execute {
                val result = try {
                    if (server.isNullOrEmpty()) throw IOException("no provisioning server set")
                    fetch(app, server, account.cloudId, account.username.orEmpty(), account.password.orEmpty(),
                        cloudAccount.themeCloudId.ifEmpty { account.cloudId }, extras, id)
                } catch (e: IOException) {
                    log("download failed: ${e.message}")
                    6
                }
                if (running != id) return@execute
                running = 0
                fire(app) { (it as? InitialDownloader.CompletionCallback)?.onComplete(result) }
            }
            return true
        }

        @Implementation @JvmStatic
        fun cancel() {
            if (running == 0L) return
            running = 0
            log("download cancelled")
            val app = RuntimeEnvironment.getApplication()
            fire(app) { (it as? InitialDownloader.CompletionCallback)?.onComplete(8) }
            fire(app) { (it as? InitialDownloader.StateChangedCallback)?.onStateChanged(0) }
        }

        @Implementation @JvmStatic
        fun getLog(): String = lastLog.toString()

        @Implementation @JvmStatic
        fun getExternalProvisioning(): Xml = externalProvisioning ?: Xml("account")

        @Implementation @JvmStatic
        fun getGlobalExternalProvisioning(): Xml = globalExternalProvisioning ?: Xml("account")

        @Implementation @JvmStatic
        fun getErrorMessage(): String? = errorMessage

        /** A registration handle with no engine pointer behind it (already disposed). */
        fun emptyHandle(): NativeHandle = handle(0L)

        /** The engine's data directory, as [ShadowPathsNative] reports it. */
        fun dataDir(context: Context): File = context.getDir("data", Context.MODE_PRIVATE)

        private fun fetch(
            app: Application, server: String, cloudId: String, username: String, password: String, themeCloudId: String,
            extras: Xml?, id: Long,
        ): Int {
            log("provisioning of $cloudId for $username")
            val provisioning = get(server, "provisioning", "cloudId" to cloudId)
            if (provisioning.code != 200) return failure(provisioning)
            progress(app, id, 0.25f)
            val extra = extras?.children?.map { it.name to it.value.orEmpty() }.orEmpty().toTypedArray()
            val account = get(server, "account", "cloudId" to cloudId, "username" to username, "password" to password, *extra)
            if (account.code != 200) return failure(account)
            progress(app, id, 0.5f)
            val global = get(server, "global", "cloudId" to cloudId)
            progress(app, id, 0.75f)
            val theme = get(server, "theme", "cloudId" to themeCloudId)
            if (running != id) return 8
            val dir = dataDir(app).apply { mkdirs() }
            File(dir, "provisioning.xml").writeBytes(provisioning.body)
            externalProvisioning = Xml.parse(String(account.body))
            globalExternalProvisioning = if (global.code == 200) Xml.parse(String(global.body)) else null
            downloadedThemeZip = if (theme.code == 200) File(dir, "theme-download.zip").apply { writeBytes(theme.body) } else null
            progress(app, id, 1f)
            log("provisioning of $cloudId downloaded")
            return 2
        }

        private fun failure(answer: Answer): Int {
            errorMessage = String(answer.body).takeIf { it.isNotBlank() }
            log("server answered ${answer.code}")
            return when (answer.code) { 404 -> 3; 423 -> 4; 403 -> 5; else -> 6 }
        }

        /** A server answer: its status code and body. */
        class Answer(val code: Int, val body: ByteArray)

        /** A GET of [path] with [query] from the provisioning server at [server] (also used for re-provisioning). */
        fun get(server: String, path: String, vararg query: Pair<String, String>): Answer {
            val q = query.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") }
            val connection = URL("${server.trimEnd('/')}/$path?$q").openConnection() as HttpURLConnection
            return try {
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                val code = connection.responseCode
                val stream = if (code < 400) connection.inputStream else connection.errorStream
                Answer(code, stream?.use { it.readBytes() } ?: ByteArray(0))
            } finally {
                connection.disconnect()
            }
        }

        private fun progress(app: Application, id: Long, value: Float) {
            if (running == id) fire(app) { (it as? InitialDownloader.ProgressCallback)?.onProgress(value) }
        }

        private fun log(line: String) {
            synchronized(lastLog) { lastLog.append(line).append('\n') }
        }

        private fun register(callback: Any): NativeHandle = synchronized(registrations) {
            val handle = handle(ids.incrementAndGet())
            registrations += Registration(RuntimeEnvironment.getApplication(), handle, callback)
            handle
        }

        /** A registration handle with an engine pointer of [pointer]. */
        fun handle(pointer: Long): NativeHandle =
            NativeHandle::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType).apply { isAccessible = true }
                .newInstance(pointer)

        /** Calls the live registrations of [app] on the main thread. */
        private fun fire(app: Application, call: (Any) -> Unit) {
            Handler(Looper.getMainLooper()).post {
                val live = synchronized(registrations) {
                    registrations.removeAll { it.handle.isDisposed }
                    registrations.filter { it.app === app }.map { it.callback }
                }
                live.forEach(call)
            }
        }
    }
}
