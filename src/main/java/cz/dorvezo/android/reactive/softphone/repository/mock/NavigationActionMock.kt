/*
 * Builds a navigation action whose target route is picked at random from two routes.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsActionNavigation
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsNavigationRequest

class NavigationActionMock : FormsActionNavigation {
    override val target: FormsNavigationRequest = object : FormsNavigationRequest {
        // Chosen once when the instance is constructed, so a given action always navigates to the
        // same route.
        override val targetRoute: String = listOf(
            "/preferences",
            "/advanced"
        ).random()
    }
}
