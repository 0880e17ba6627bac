@file:JvmName("DebugSymbols")

package cz.dorvezo.debug

import android.content.Context

import java.io.File
import java.io.IOException

/** Asset folder holding the native debug symbols, when a build ships them. */
private const val DEBUG_SYMBOLS_ASSET_DIR = "debug_symbols"

/**
 * Copies the native debug symbols shipped in the assets into the app's files folder, where the
 * native crash handling can read them. Files already copied with the same size are kept. A build
 * without such assets copies nothing; failures are ignored, since symbols only help diagnostics.
 */
fun extractDebugSymbolsFromAssets(context: Context) {
    val names = try {
        context.assets.list(DEBUG_SYMBOLS_ASSET_DIR).orEmpty()
    } catch (e: IOException) {
        return
    }
    if (names.isEmpty()) {
        return
    }
    val targetDir = File(context.filesDir, DEBUG_SYMBOLS_ASSET_DIR)
    if (!targetDir.isDirectory && !targetDir.mkdirs()) {
        return
    }
    for (name in names) {
        val assetPath = "$DEBUG_SYMBOLS_ASSET_DIR/$name"
        runCatching {
            val target = File(targetDir, name)
            // Compressed assets have no known length, so a size that cannot be read copies again.
            val size = runCatching { context.assets.openFd(assetPath).use { it.length } }.getOrNull()
            if (target.exists() && target.length() == size) {
                return@runCatching
            }
            context.assets.open(assetPath).use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            }
        }
    }
}
