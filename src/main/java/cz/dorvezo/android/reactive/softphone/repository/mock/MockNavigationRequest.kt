/*
 * Wraps a target route string as a form navigation request, with no other logic.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsNavigationRequest

class MockNavigationRequest internal constructor(
    override val targetRoute: String,
) : FormsNavigationRequest
