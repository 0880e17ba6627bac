/*
 * Describes a page whose displayed name is its own route string.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsPageDescriptor
import cz.dorvezo.libsoftphone.data.TranslationRequest

class PageDescriptorMock(override val route: String) : FormsPageDescriptor {
    /**
     * For route "/advanced", the page name is TranslationRequest.raw("/advanced").
     */
    override val pageName: TranslationRequest = TranslationRequest.raw(route)
}
