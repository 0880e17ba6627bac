/*
 * A serializable navigation route that asks for media from one of three sources, with a result
 * contract pairing the route with the list of picked Uris.
 */
package cz.dorvezo.android.routes

import android.net.Uri
import cz.dorvezo.android.routing.NavigationResultContract
import kotlinx.serialization.Serializable

@Serializable
data class Media(val info: MediaInfo) : Routes {

	@Serializable
	sealed interface MediaInfo {
		@Serializable
		data class Camera(
			val enableImage: Boolean = true,
			val enableVideo: Boolean = true,
			val cropAfter: Boolean = false
		) : MediaInfo

		@Serializable
		data class Gallery(
			val title: String = "",
			val singleImage: Boolean = false,
			val enableImage: Boolean = true,
			val enableVideo: Boolean = true,
			val cropAfter: Boolean = false
		) : MediaInfo

		@Serializable
		data class Document(
			val title: String,
			val enableAudio: Boolean
		) : MediaInfo
	}

	companion object {
		/**
		 * The getter builds a new contract on each access, keyed by the route and result classes.
		 */
		val contract: NavigationResultContract<Media, Result>
			get() = NavigationResultContract(Media::class.java, Result::class.java)
	}

	/**
	 * Unlike the route, the result has no serialization annotation.
	 */
	data class Result(
		val media: List<Uri>
	)
}
