/*
 * Action whose target is a FormsNavigationRequest, linking actions to route-based navigation.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.forms

interface FormsActionNavigation : FormsAction {
	val target: FormsNavigationRequest
}
