/*
 * Provides temporary image and video locations, temporary files by name and extension, and a
 * suspending lookup of recent media.
 */
package cz.dorvezo.android.reactive.softphone.repository

import cz.dorvezo.android.reactive.softphone.repository.data.files.RecentMediaItemData
import java.io.File

interface FilesRepository {
	val temporaryImageUri: String

	val temporaryVideoUri: String

	suspend fun getRecentMediaItems(): List<RecentMediaItemData>

	fun getTemporaryFile(name: String, extension: String): File
}
