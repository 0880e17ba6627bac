/*
 * Holds the state of one person-details page: the request that opened it, which detail section it
 * shows, and an id. DisplayConfig lists the sections to offer, defaulting to contact info followed
 * by call history.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.data

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.repository.data.asset.TextKeyData
import cz.dorvezo.android.routes.PersonDetailsRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

data class PersonDetailsPageData(
	val personRequest: PersonDetailsRequest,
	val detail: DisplayConfig.Detail,
	val id: Int,
) {
	class DisplayConfig(
		val personRequest: PersonDetailsRequest,
		vararg val details: Detail = arrayOf(Detail.Info(), Detail.CallHistory()),
	) {
		val detailsList: List<Detail>
			get() = details.toList()

		sealed interface Detail {
			val title: TranslationRequest

			data class Info(
				override val title: TranslationRequest = TextKey.contact_info_label.build(),
			) : Detail

			data class CallHistory(
				override val title: TranslationRequest = TextKey.contact_call_history_label.build(),
			) : Detail
		}

	}

}
