package cz.dorvezo.build.engine

import android.os.Handler
import android.os.Looper
import cz.dorvezo.ali.Xml
import cz.dorvezo.libsoftphone.Preferences
import cz.dorvezo.libsoftphone.backup.NativeBackupService
import cz.dorvezo.libsoftphone.backup.NativeFailureCallback
import cz.dorvezo.libsoftphone.backup.NativeSuccessCallback
import cz.dorvezo.libsoftphone.callback.NativeHandle
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.io.StringWriter
import java.security.SecureRandom
import java.util.Properties
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Engine stand-in (a Robolectric shadow): the engine's encrypted configuration backup. A backup writes the chosen
 * parts the stand-ins hold (Settings: the stored preferences of EnginePreferenceStore; Accounts: the accounts' XML of
 * EngineAccounts) and the app's platform data as properties, AES-GCM encrypted under a key derived from the pass
 * phrase. A restore decrypts the file, sets the stored settings again, replaces the accounts and keeps the platform
 * data for the app to read. Parts no stand-in holds (contacts, history) are not written. Failures answer through the
 * failure callback: an unreadable file, a file that is no backup, a wrong pass phrase. Callbacks come later on the
 * main looper, unless the handle was disposed first.
 */
@Implements(NativeBackupService::class)
class ShadowNativeBackupService {
    companion object {
        private val MAGIC = "ENGINE-BACKUP-1\n".toByteArray()
        private const val SALT = 16
        private const val IV = 12
        private var restoredPlatformData: HashMap<String, String>? = null

        @Implementation @JvmStatic
        fun backupNative(passPhrase: String, encryptedFilePath: String, items: Array<String>,
                         onSuccess: NativeSuccessCallback?, onFailure: NativeFailureCallback?): NativeHandle {
            val data = Properties()
            if ("Settings" in items) EnginePreferenceStore.storedNames().forEach { name ->
                data["setting.$name"] = encode(EnginePreferenceStore.get(Preferences.ROKey<Any>(name)))
            }
            if ("Accounts" in items) EngineAccounts.ids().forEach { id -> data["account.$id"] = EngineAccounts.xml(id).toString() }
            platformData()?.forEach { (key, value) -> data["platform.$key"] = value }
            val error = runCatching {
                val text = StringWriter().also { data.store(it, null) }.toString().toByteArray()
                val random = SecureRandom()
                val salt = ByteArray(SALT).also(random::nextBytes)
                val iv = ByteArray(IV).also(random::nextBytes)
                File(encryptedFilePath).writeBytes(MAGIC + salt + iv + cipher(Cipher.ENCRYPT_MODE, passPhrase, salt, iv).doFinal(text))
            }.exceptionOrNull()?.let { "Cannot write the backup" }
            return answer(error, onSuccess, onFailure)
        }

        @Implementation @JvmStatic
        fun restoreNative(passPhrase: String, encryptedFilePath: String,
                          onSuccess: NativeSuccessCallback?, onFailure: NativeFailureCallback?): NativeHandle {
            val data = runCatching { read(passPhrase, File(encryptedFilePath)) }
            data.getOrNull()?.let { restore(it) }
            return answer(data.exceptionOrNull()?.message, onSuccess, onFailure)
        }

        @Implementation @JvmStatic
        fun getRestoredPlatformDataNative(): HashMap<String, String>? = restoredPlatformData

        private fun read(passPhrase: String, file: File): Properties {
            val bytes = runCatching { file.readBytes() }.getOrElse { error("Cannot read the backup") }
            val start = MAGIC.size + SALT + IV
            if (bytes.size < start || !bytes.copyOf(MAGIC.size).contentEquals(MAGIC)) error("Not a backup file")
            val salt = bytes.copyOfRange(MAGIC.size, MAGIC.size + SALT)
            val iv = bytes.copyOfRange(MAGIC.size + SALT, start)
            val text = runCatching { cipher(Cipher.DECRYPT_MODE, passPhrase, salt, iv).doFinal(bytes, start, bytes.size - start) }
                .getOrElse { error("Wrong pass phrase") }
            return Properties().apply { load(text.inputStream()) }
        }

        private fun restore(data: Properties) {
            val parts = data.stringPropertyNames().groupBy({ it.substringBefore('.') }, { it.substringAfter('.') to data.getProperty(it) })
            parts["setting"]?.forEach { (name, value) -> EnginePreferenceStore.set(name, value) }
            parts["account"]?.let { accounts ->
                EngineAccounts.ids().forEach(EngineAccounts::remove)
                accounts.forEach { (_, xml) -> Xml.parse(xml)?.let(EngineAccounts::add) }
            }
            restoredPlatformData = parts["platform"]?.let { HashMap(it.toMap()) }
        }

        private fun cipher(mode: Int, passPhrase: String, salt: ByteArray, iv: ByteArray): Cipher {
            val key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(PBEKeySpec(passPhrase.toCharArray(), salt, 1000, 128)).encoded
            return Cipher.getInstance("AES/GCM/NoPadding").apply { init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(128, iv)) }
        }

        /** The app's data for the backup, asked of the app as the engine does. */
        @Suppress("UNCHECKED_CAST")
        private fun platformData(): Map<String, String>? = NativeBackupService::class.java.getDeclaredMethod("providePlatformData")
            .apply { isAccessible = true }.invoke(null) as Map<String, String>?

        /** The stored preference in the engine's text form (booleans 1/0, lists comma-joined). */
        private fun encode(value: Any?): String = when (value) {
            null -> ""
            is Boolean -> if (value) "1" else "0"
            is Collection<*> -> value.joinToString(",") { encode(it) }
            else -> value.toString()
        }

        private fun answer(error: String?, onSuccess: NativeSuccessCallback?, onFailure: NativeFailureCallback?): NativeHandle {
            val handle = NativeHandle::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType)
                .apply { isAccessible = true }.newInstance(1L)
            Handler(Looper.getMainLooper()).post {
                if (!handle.isDisposed) if (error == null) onSuccess?.onSuccess() else onFailure?.onFailure(error)
            }
            return handle
        }
    }
}
