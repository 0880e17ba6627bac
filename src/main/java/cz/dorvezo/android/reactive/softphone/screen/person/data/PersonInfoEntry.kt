/*
 * Models the rows of a person detail screen as a sealed family of immutable entries. Each entry
 * carries a view type, a title and content as translation requests, and an optional icon with a
 * click action. Every subclass supplies defaults for its view type and icon, and usually its
 * title, so callers pass only the contact-specific values. Several subclasses share one ViewType,
 * so a renderer can choose a layout by viewType rather than by class.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.data

import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.ui.R
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

/**
 * Because the interface is sealed, all implementations live here, and a when over PersonInfoEntry
 * can be exhaustive without an else branch.
 */
sealed interface PersonInfoEntry {
	/**
	 * Each subclass exposes viewType as a constructor parameter with a default, so a caller can
	 * override it, for example by building a PhoneNumber with ViewType.Info.
	 */
	val viewType: ViewType

	val title: TranslationRequest
	val content: TranslationRequest

	/**
	 * Both members are nullable here, but PhoneNumber, Email, Ringtone and Website narrow them to
	 * non-null. Header leaves both null by default, and the remaining subclasses keep an icon
	 * while their action defaults to null.
	 */
	val actionIcon: AssetRequest?
	val action: (() -> Unit)?

	enum class ViewType {
		// Reference groups PhoneNumber, Email and Website, Value groups Nickname and Birthday, and
		// Info groups Address, Notes and Organization.
		Header,
		Reference,
		Setup,
		Value,
		Info,
	}

	/**
	 * Content defaults to the contact_source text, so a Header needs only its title.
	 */
	data class Header(
		override val viewType: ViewType = ViewType.Header,
		override val title: TranslationRequest,
		override val content: TranslationRequest = TextKey.contact_source.build(),
		override val actionIcon: AssetRequest? = null,
		override val action: (() -> Unit)? = null,
	) : PersonInfoEntry

	/**
	 * The title has a default here, while Email and Address must be given one.
	 */
	data class PhoneNumber(
		override val viewType: ViewType = ViewType.Reference,
		override val title: TranslationRequest = TranslationRequest.empty,
		override val content: TranslationRequest,
		override val actionIcon: AssetRequest = AssetRequest.resource(R.drawable.ic_call),
		override val action: () -> Unit,
	) : PersonInfoEntry

	data class Email(
		override val viewType: ViewType = ViewType.Reference,
		override val title: TranslationRequest,
		override val content: TranslationRequest,
		override val actionIcon: AssetRequest = AssetRequest.resource(R.drawable.ic_email_outline),
		override val action: () -> Unit,
	) : PersonInfoEntry

	data class Ringtone(
		override val viewType: ViewType = ViewType.Setup,
		override val title: TranslationRequest = TextKey.ringtone.build(),
		override val content: TranslationRequest,
		override val actionIcon: AssetRequest = AssetRequest.resource(R.drawable.ic_keyboard_arrow_right),
		override val action: () -> Unit,
	) : PersonInfoEntry

	data class Nickname(
		override val viewType: ViewType = ViewType.Value,
		override val title: TranslationRequest = TextKey.nickname.build(),
		override val content: TranslationRequest,
		override val actionIcon: AssetRequest = AssetRequest.resource(R.drawable.ic_account_circle),
		override val action: (() -> Unit)? = null,
	) : PersonInfoEntry

	data class Website(
		override val viewType: ViewType = ViewType.Reference,
		override val title: TranslationRequest = TextKey.cd_website.build(),
		override val content: TranslationRequest,
		override val actionIcon: AssetRequest = AssetRequest.resource(R.drawable.ic_browser),
		override val action: () -> Unit,
	) : PersonInfoEntry

	data class Address(
		override val viewType: ViewType = ViewType.Info,
		override val title: TranslationRequest,
		override val content: TranslationRequest,
		override val actionIcon: AssetRequest = AssetRequest.resource(R.drawable.ic_home),
		override val action: (() -> Unit)? = null,
	) : PersonInfoEntry

	data class Birthday(
		override val viewType: ViewType = ViewType.Value,
		override val title: TranslationRequest = TextKey.contact_birthday.build(),
		override val content: TranslationRequest,
		override val actionIcon: AssetRequest = AssetRequest.resource(R.drawable.ic_favorite_inactive),
		override val action: (() -> Unit)? = null,
	) : PersonInfoEntry

	data class Notes(
		override val viewType: ViewType = ViewType.Info,
		override val title: TranslationRequest = TextKey.contact_notes.build(),
		override val content: TranslationRequest,
		override val actionIcon: AssetRequest = AssetRequest.resource(R.drawable.ic_list_alt),
		override val action: (() -> Unit)? = null,
	) : PersonInfoEntry

	/**
	 * This uses the same ic_browser icon as Website.
	 */
	data class Organization(
		override val viewType: ViewType = ViewType.Info,
		override val title: TranslationRequest = TextKey.contact_company.build(),
		override val content: TranslationRequest,
		override val actionIcon: AssetRequest = AssetRequest.resource(R.drawable.ic_browser),
		override val action: (() -> Unit)? = null,
	) : PersonInfoEntry
}
