/*
 * Top of the forms tree: an entrypoint navigation request plus descriptors for the pages.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsModel {
	val entrypoint: FormsNavigationRequest
	val pages: List<FormsPageDescriptor>
}
