package cz.dorvezo.providers

import cz.dorvezo.ali.Log
import cz.dorvezo.ali.Xml
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads the provider list from [url], sending [userAgent] when given. Blocking: call it off
 * the main thread.
 */
class ProviderContentDownloader(
    private val url: String,
    private val userAgent: String?,
) {
    /**
     * The downloaded document, or null when the download fails, the server answers with anything
     * other than 200, or the body is not XML.
     */
    fun downloadXml(): Xml? = downloadText()?.let { Xml.parse(it) }

    private fun downloadText(): String? {
        val connection = try {
            URL(url).openConnection() as HttpURLConnection
        } catch (e: IOException) {
            LOG.error("Cannot open %s: %s", url, e.message)
            return null
        }
        return try {
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            connection.instanceFollowRedirects = true
            if (!userAgent.isNullOrEmpty()) {
                connection.setRequestProperty("User-Agent", userAgent)
            }
            val code = connection.responseCode
            if (code != HttpURLConnection.HTTP_OK) {
                LOG.error("Downloading %s failed with HTTP %d", url, code)
                return null
            }
            connection.inputStream.bufferedReader().use { it.readText() }
        } catch (e: IOException) {
            LOG.error("Downloading %s failed: %s", url, e.message)
            null
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        private val LOG = Log(ProviderContentDownloader::class.java)
        private const val TIMEOUT_MS = 30_000
    }
}
