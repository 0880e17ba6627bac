/*
 * Describes one recent image or video with a selection flag; only videos carry a duration and
 * optional thumbnail.
 */
package cz.dorvezo.android.reactive.softphone.screen.picker.file.data

import android.graphics.Bitmap
import cz.dorvezo.android.reactive.softphone.compat.TemporalString

/**
 * Represents a recent media item (image or video)
 */
data class RecentMediaItem(
  val id: Long,
  val path: String,
  val type: RecentMediaItemType,
  val selected: Boolean,
) {
  sealed class RecentMediaItemType {
    /**
     * Single shared instance; images carry no extra data.
     */
    data object Image : RecentMediaItemType()
    data class Video(
      val duration: TemporalString,
      val thumbnail: Bitmap?,
    ) : RecentMediaItemType()
  }
}
