package cz.dorvezo.android.reactive.softphone.repository.data.files

import android.graphics.Bitmap

/**
 * Content representing a recent media item.
 */
data class RecentMediaItemData(
  /**
   * ID of the media item.
   */
  val id: Long,

  /**
   * Path to the media item.
   */
  val path: String,

  /**
   * Media item data based on its type.
   */
  val type: RecentMediaItemDataType,
) {
  /**
   * The type is sealed, so a when over Image and Video is exhaustive. Data class equality includes
   * the thumbnail Bitmap, so two Videos are equal only if their thumbnails also compare equal.
   */
  sealed class RecentMediaItemDataType {
    /**
     * The item is an image.
     */
    data object Image : RecentMediaItemDataType()

    /**
     * The item is a video. Carries also its duration in milliseconds
     * and optional thumbnail.
     */
    data class Video(
      val durationInMs: Long,
      val thumbnail: Bitmap?,
    ) : RecentMediaItemDataType()
  }
}
