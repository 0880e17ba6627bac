package cz.dorvezo.build.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Properties
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A small provisioning and theme server on this machine (loopback, a free port), standing in for the cloud's server.
 * It serves what is asked for from a test-data directory, one folder per cloud id:
 * - `<cloudId>/provisioning.xml`: the cloud's provisioning (GET /provisioning?cloudId=); no folder answers 404, a
 *   file `<cloudId>/locked` answers 423;
 * - `<cloudId>/users.properties`: `username=password` lines; GET /account?cloudId=&username=&password= answers the
 *   user's external provisioning (an `<account>`), or 403 for an unknown user or a wrong password;
 * - `<cloudId>/global.xml`: the global external provisioning (GET /global?cloudId=), 404 when there is none;
 * - `<cloudId>/theme/`: the theme, zipped on request (GET /theme?cloudId=), 404 when there is none.
 * Its address goes to the engine stand-in through the system property [ADDRESS_PROPERTY].
 */
class ProvisioningServer(private val root: File) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** Requests served so far, as path and query. */
    val requests: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val address: String get() = "http://${server.address.hostString}:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    /** Starts serving and points the engine stand-in at this server. */
    fun start(): ProvisioningServer = apply {
        server.start()
        System.setProperty(ADDRESS_PROPERTY, address)
    }

    override fun close() {
        if (System.getProperty(ADDRESS_PROPERTY) == address) System.clearProperty(ADDRESS_PROPERTY)
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        requests += exchange.requestURI.toString()
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            val (k, v) = it.split('=', limit = 2)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }
        val cloud = query["cloudId"]?.removeSuffix("*")?.lowercase()?.takeIf { it.isNotEmpty() && !it.contains("..") && !it.contains('/') }
            ?.let { File(root, it) }?.takeIf { it.isDirectory }
        if (cloud == null) return exchange.answer(404)
        when (exchange.requestURI.path) {
            "/provisioning" -> when {
                File(cloud, "locked").exists() -> exchange.answer(423)
                else -> exchange.answer(200, File(cloud, "provisioning.xml").readBytes())
            }
            "/account" -> {
                val users = Properties().apply { File(cloud, "users.properties").takeIf { it.exists() }?.reader()?.use(::load) }
                val username = query["username"].orEmpty()
                val password = users.getProperty(username)
                if (password == null || password != query["password"]) return exchange.answer(403)
                exchange.answer(200, accountXml(username, password).toByteArray())
            }
            "/global" -> File(cloud, "global.xml").takeIf { it.exists() }?.let { exchange.answer(200, it.readBytes()) }
                ?: exchange.answer(404)
            "/theme" -> File(cloud, "theme").takeIf { it.isDirectory }?.let { exchange.answer(200, zip(it)) }
                ?: exchange.answer(404)
            else -> exchange.answer(404)
        }
    }

    private fun accountXml(username: String, password: String): String {
        fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
        return "<account><cloud_username>${esc(username)}</cloud_username><username>${esc(username)}</username>" +
            "<cloud_password>${esc(password)}</cloud_password><password>${esc(password)}</password></account>"
    }

    private fun zip(dir: File): ByteArray {
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            dir.walkTopDown().filter { it.isFile }.sortedBy { it.path }.forEach { file ->
                zip.putNextEntry(ZipEntry(file.relativeTo(dir).invariantSeparatorsPath))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
        return out.toByteArray()
    }

    private fun HttpExchange.answer(code: Int, body: ByteArray? = null) {
        sendResponseHeaders(code, body?.size?.toLong()?.takeIf { it > 0 } ?: -1)
        body?.takeIf { it.isNotEmpty() }?.let { responseBody.write(it) }
    }

    companion object {
        /** The setting that points the engine stand-in at a provisioning server. */
        const val ADDRESS_PROPERTY = "dorvezo.provisioning.server"

        /** The test data of the build: src/test/resources/cloud under the project directory. */
        fun testData(): File = File(System.getProperty("dorvezo.cloud.data") ?: "src/test/resources/cloud").absoluteFile
    }
}
