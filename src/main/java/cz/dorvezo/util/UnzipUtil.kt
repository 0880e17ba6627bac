package cz.dorvezo.util

import cz.dorvezo.ali.Log
import java.io.File
import java.io.IOException
import java.util.zip.ZipInputStream

/**
 * Extracts zip archives.
 */
object UnzipUtil {
    private val LOG = Log(UnzipUtil::class.java)

    /**
     * Extracts every entry of the zip into the directory, creating it. Entries that would land
     * outside the directory are refused.
     *
     * @return false when the archive cannot be read or an entry cannot be written
     */
    @JvmStatic
    fun unzip(zip: File, targetDir: File): Boolean {
        return try {
            val root = targetDir.canonicalFile
            if (!root.isDirectory && !root.mkdirs()) {
                LOG.error("Cannot create %s", root)
                return false
            }
            ZipInputStream(zip.inputStream().buffered()).use { input ->
                while (true) {
                    val entry = input.nextEntry ?: break
                    val target = File(root, entry.name).canonicalFile
                    if (!target.path.startsWith(root.path + File.separator) && target != root) {
                        LOG.error("Zip entry outside of target: %s", entry.name)
                        return false
                    }
                    if (entry.isDirectory) {
                        target.mkdirs()
                    } else {
                        target.parentFile?.mkdirs()
                        target.outputStream().use { input.copyTo(it) }
                    }
                    input.closeEntry()
                }
            }
            true
        } catch (e: IOException) {
            LOG.error("Failed to unzip %s: %s", zip, e)
            false
        }
    }
}
