/*
 * Widget mixin holding an optional icon given as an AssetRequest.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

import cz.dorvezo.libsoftphone.data.AssetRequest

interface IconifiedFormsWidget : FormsWidget {
	val icon: AssetRequest?
}
