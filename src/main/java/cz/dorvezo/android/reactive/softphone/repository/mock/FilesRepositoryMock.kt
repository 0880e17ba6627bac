/*
 * Serves a single remote image as the only recent media item, and creates real temporary files in
 * the system temp directory for image and video captures.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.FilesRepository
import cz.dorvezo.android.reactive.softphone.repository.data.files.RecentMediaItemData
import java.io.File
import java.util.UUID
import javax.inject.Inject

class FilesRepositoryMock @Inject constructor() : FilesRepository {
    override suspend fun getRecentMediaItems(): List<RecentMediaItemData> {
        return listOf(
            RecentMediaItemData(
                id = 1,
                path = "https://picsum.photos/300/300",
                type = RecentMediaItemData.RecentMediaItemDataType.Image
            )
        )
    }

    /**
     * createTempFile adds random characters to the prefix and throws IllegalArgumentException for
     * names under three characters. The dot is added here, so callers pass a bare extension such
     * as "jpg".
     */
    override fun getTemporaryFile(name: String, extension: String): File = File.createTempFile(name, ".$extension")

    /**
     * Each read creates a new empty file named from a UUID, and createTempFile makes each name
     * unique, so two reads give different file: URIs.
     */
    override val temporaryImageUri: String get() {
        val tempFileName = UUID.randomUUID().toString()
        return getTemporaryFile(tempFileName, "jpg").toURI().toString()
    }

    override val temporaryVideoUri: String get() {
        val tempFileName = UUID.randomUUID().toString()
        return getTemporaryFile(tempFileName, "mp4").toURI().toString()
    }
}
