/*
 * Declares the contacts tab's settings as flows, with a single setter that changes the selected
 * contact source.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.homescreen.tabs

import cz.dorvezo.android.reactive.softphone.repository.data.homescreen.HomescreenDialActions
import cz.dorvezo.android.routes.ContactSource

import kotlinx.coroutines.flow.Flow

interface HomescreenContactsTab : HomescreenTab {

    /**
     * Selected contact source is the user preference.
     */
    val selectedContactSource: Flow<ContactSource.Type?>
    val contactSources: Flow<Set<ContactSource.Type>>
    val dialActionButtonSet: Flow<HomescreenDialActions>
    val showContactsWithoutNumber: Flow<Boolean>

    /**
     * Accepts null, matching the nullable type of selectedContactSource.
     */
    fun setSelectedContactSource(source: ContactSource.Type?)
}
