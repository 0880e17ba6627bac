package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.Xml
import cz.dorvezo.build.server.ProvisioningServer
import cz.dorvezo.cloudsoftphone.provisioning.CloudphoneProvisioningServiceNative
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.callback.NativeHandle
import cz.dorvezo.preferences.CloudphonePreferences
import cz.dorvezo.provisioning.ProvisioningCallback
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.IOException
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicLong

/**
 * Engine stand-in (a Robolectric shadow): the engine's re-provisioning of a provisioned cloud account. It asks the
 * provisioning server that the setting [ProvisioningServer.ADDRESS_PROPERTY] names, on a worker thread, for the
 * provisioned cloud's (provCode) provisioning and for the default account's external provisioning (its
 * cloud_username and cloud_password), as the initial download does ([ShadowInitialDownloader]). On the main thread a
 * success keeps the new provisioning and processes it again ([EngineProvisioning]: defaults and the accounts, updated
 * in place), calls the callbacks registered through onReprovisioningSuccess whose handles are not disposed, and
 * reports true to the app's pending listeners; a refused or unreachable server reports false. It does not start (false)
 * with no server set, no provisioned cloud or one re-provisioning already running.
 */
@Implements(CloudphoneProvisioningServiceNative::class)
class ShadowCloudphoneProvisioningServiceNative {
    companion object {
        private val callbacks = mutableListOf<Pair<NativeHandle, ProvisioningCallback>>()
        private val ids = AtomicLong(0x7e970000L)
        private val worker = Executors.newSingleThreadExecutor { Thread(it, "engine-reprovision").apply { isDaemon = true } }
        @Volatile private var running = false

        @Implementation @JvmStatic
        fun reprovision(): Boolean {
            val server = System.getProperty(ProvisioningServer.ADDRESS_PROPERTY)?.takeIf { it.isNotEmpty() } ?: return false
            val cloudId = (Instance.preferences as? CloudphonePreferences)?.provCode?.get()?.takeIf { it.isNotEmpty() }
                ?: return false
            if (running) return false
            running = true
            val account = EngineAccounts.xml(EngineAccounts.ids().firstOrNull())
            val username = account?.getChildValue("cloud_username").orEmpty()
            val password = account?.getChildValue("cloud_password").orEmpty()
            worker.execute {
                val answers = try {
                    val provisioning = ShadowInitialDownloader.get(server, "provisioning", "cloudId" to cloudId)
                    val external = ShadowInitialDownloader.get(server, "account",
                        "cloudId" to cloudId, "username" to username, "password" to password)
                    if (provisioning.code == 200 && external.code == 200) provisioning to external else null
                } catch (e: IOException) {
                    null
                }
                Handler(Looper.getMainLooper()).post {
                    running = false
                    if (answers != null) apply(answers.first.body, answers.second.body)
                    deliverResult(answers != null)
                }
            }
            return true
        }

        @Implementation @JvmStatic
        fun onReprovisioningSuccess(callback: ProvisioningCallback): NativeHandle = synchronized(callbacks) {
            ShadowInitialDownloader.handle(ids.incrementAndGet()).also { callbacks += it to callback }
        }

        private fun apply(provisioning: ByteArray, external: ByteArray) {
            File(EngineProvisioning.dataDir().apply { mkdirs() }, EngineProvisioning.PROVISIONING_FILE).writeBytes(provisioning)
            val externalProvisioning = Xml.parse(String(external))
            externalProvisioning?.let { CloudphonePreferences.setExternalProvisioning(it) }
            EngineProvisioning.process(externalProvisioning)
            (Instance.preferences)?.let { EnginePreferenceStore.sendAllToApp(it) }
            val live = synchronized(callbacks) {
                callbacks.removeAll { it.first.isDisposed }
                callbacks.map { it.second }
            }
            live.forEach { it.onProvisioned() }
        }

        /** The engine's answer to the app's pending listeners (CloudphoneProvisioningServiceNative.onReprovisioningResult). */
        private fun deliverResult(success: Boolean) {
            CloudphoneProvisioningServiceNative::class.java.getDeclaredMethod("onReprovisioningResult", Boolean::class.javaPrimitiveType)
                .apply { isAccessible = true }.invoke(null, success)
        }
    }
}
