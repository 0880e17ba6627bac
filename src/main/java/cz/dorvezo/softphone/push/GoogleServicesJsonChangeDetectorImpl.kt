/*
 * Keeps a SHA-256 digest of three Firebase string resources (API key, app id, project id) in a
 * private app file, so callers can tell whether that configuration differs from the one last
 * saved. hasGoogleServicesJsonChanged hashes the current resources and compares the result with
 * the stored bytes. persistCurrentGoogleServicesJson overwrites the stored bytes with the current
 * digest. Until a persist succeeds, every check where the resources are present reports true.
 */
package cz.dorvezo.softphone.push

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.util.digestSHA256
import java.io.FileNotFoundException

/**
 * Detects whether google-services.json has changed since the last time it was saved.
 */
internal class GoogleServicesJsonChangeDetectorImpl : ApplicationServices.ServiceImpl(), GoogleServicesJsonChangeDetector {

    companion object {
        private val LOG = PushLogProvider.createLog(GoogleServicesJsonChangeDetectorImpl::class.java)
        private const val FILE_NAME_GOOGLE_SERVICES_JSON_DIGEST = "_google_services_json_digest"
    }

    /**
     * Both digests are read before either is tested. A missing current set therefore wins over a
     * missing stored file, and an app with none of the three resources always reports false.
     */
    override fun hasGoogleServicesJsonChanged(): Boolean {
        LOG.debug("Checking if Google Services JSON properties have changed")
        val currentDigest = getCurrentGoogleServicesJsonPropsDigest(this)
        val persistedDigest = getPersistedGoogleServicesJsonPropsDigest(this)

        if (currentDigest == null) {
            LOG.warning("Failed to get current Google Services JSON properties; reporting false")
            return false
        }

        if (persistedDigest == null) {
            LOG.debug("No persisted Google Services JSON properties digest; reporting true")
            return true
        }

        // contentEquals compares the bytes. Using == on ByteArray would compare references and
        // always report a change.
        val hasChanged = !currentDigest.contentEquals(persistedDigest)
        if (hasChanged) {
            LOG.debug("Google Services JSON properties have changed; reporting true")
        } else {
            LOG.debug("Google Services JSON properties have not changed; reporting false")
        }
        return hasChanged
    }

    override fun persistCurrentGoogleServicesJson() {
        LOG.debug("Persisting current Google Services JSON properties")
        val currentDigest = getCurrentGoogleServicesJsonPropsDigest(this)

        if (currentDigest == null) {
            LOG.warning("Failed to get current Google Services JSON properties; not persisting")
            return
        }

        saveGoogleServicesJsonPropsDigest(this, currentDigest)
    }

    private fun getCurrentGoogleServicesJsonPropsDigest(context: Context): ByteArray? = GoogleServicesJsonProps.fromResources(context)?.digestSHA256()

    /**
     * A file that does not exist yet returns null without logging. Any other read error is logged
     * and also returns null, which the caller treats as changed.
     */
    private fun getPersistedGoogleServicesJsonPropsDigest(context: Context): ByteArray? {
        return try {
            context.openFileInput(FILE_NAME_GOOGLE_SERVICES_JSON_DIGEST).use { inputStream ->
                inputStream.readBytes()
            }
        } catch (e: FileNotFoundException) {
            null
        } catch (e: Exception) {
            LOG.error("Failed to read $FILE_NAME_GOOGLE_SERVICES_JSON_DIGEST: %s", e)
            null
        }
    }

    private fun saveGoogleServicesJsonPropsDigest(context: Context, digest: ByteArray) {
        try {
            // MODE_PRIVATE replaces any earlier content instead of appending. A failed write is
            // only logged, so the next check may still report true.
            context.openFileOutput(FILE_NAME_GOOGLE_SERVICES_JSON_DIGEST, Context.MODE_PRIVATE).use { outputStream ->
                outputStream.write(digest)
            }
        } catch (e: Exception) {
            LOG.error("Failed to write $FILE_NAME_GOOGLE_SERVICES_JSON_DIGEST: %s", e)
        }
    }

    private data class GoogleServicesJsonProps(
        val apiKey: String?,
        val applicationId: String?,
        val projectId: String?,
    ) {
        companion object {
            private const val RES_NAME_API_KEY = "google_api_key"
            private const val RES_NAME_APPLICATION_ID = "google_app_id"
            private const val RES_NAME_PROJECT_ID = "project_id"

            fun fromResources(context: Context): GoogleServicesJsonProps? {
                val apiKey = loadString(context, RES_NAME_API_KEY)
                val applicationId = loadString(context, RES_NAME_APPLICATION_ID)
                val projectId = loadString(context, RES_NAME_PROJECT_ID)

                // Null is returned only when all three are missing. A partial set is still hashed.
                return if (apiKey == null && applicationId == null && projectId == null) {
                    null
                } else {
                    GoogleServicesJsonProps(apiKey, applicationId, projectId)
                }
            }

            /**
             * getIdentifier returns 0 for an unknown name, and getString(0) throws
             * Resources.NotFoundException, which maps to null.
             */
            private fun loadString(context: Context, name: String): String? {
                return try {
                    @SuppressLint("DiscouragedApi")
                    context.resources.getString(context.resources.getIdentifier(name, "string", context.packageName))
                } catch (e: Resources.NotFoundException) {
                    null
                }
            }
        }

        fun digestSHA256(): ByteArray {
            // Null fields become the text "null" in the concatenation. For example, "k", null and
            // "p" hash the string "knullp".
            return (apiKey + applicationId + projectId).digestSHA256()
        }
    }
}
