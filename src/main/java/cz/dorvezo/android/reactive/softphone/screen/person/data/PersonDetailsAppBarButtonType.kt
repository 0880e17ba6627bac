/*
 * Models the person-details app bar buttons as a closed set of four variants, each bundling an
 * icon, a translated label and a click handler. Defaults supply each variant's drawable and text
 * key, so callers usually pass only onClick.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.data

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

sealed interface PersonDetailsAppBarButtonType {
	val icon: AssetRequest
	val text: TranslationRequest
	/**
	 * No variant defaults this, so it must always be passed; as a data class property it takes
	 * part in equals, so buttons with different lambda instances compare unequal.
	 */
	val onClick: () -> Unit

	data class Call(
		override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_call),
		override val text: TranslationRequest = TextKey.call.build(),
		override val onClick: () -> Unit,
	) : PersonDetailsAppBarButtonType

	data class Video(
		override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_videocam),
		override val text: TranslationRequest = TextKey.video_call.build(),
		override val onClick: () -> Unit,
	) : PersonDetailsAppBarButtonType

	data class Message(
		override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_messages_selected),
		override val text: TranslationRequest = TextKey.message.build(),
		override val onClick: () -> Unit,
	) : PersonDetailsAppBarButtonType

	data class Voicemail(
		override val icon: AssetRequest = AssetRequest.resource(R.drawable.ic_mic),
		override val text: TranslationRequest = TextKey.voice_mail.build(),
		override val onClick: () -> Unit,
	) : PersonDetailsAppBarButtonType
}
