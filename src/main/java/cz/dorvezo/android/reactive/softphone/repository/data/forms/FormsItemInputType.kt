/*
 * Seven input kinds that an input widget can declare through its type field.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

enum class FormsItemInputType {
	Text,
	Email,
	Name,
	Password,
	Phone,
	Pin,
	Url,
}
