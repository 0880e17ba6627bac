/*
 * Decides which contact sources a picker offers and keeps the selected filter among them. Allowed
 * filters come from the given source types, mapped to ContactFilter and kept only when
 * ContactFilterHelper reports them valid; they are recomputed on each call. getCurrent reads the
 * globally stored filter, and when that filter is not allowed it stores and returns the first
 * allowed one. Menu item ids are filter ordinals, which filterFromMenuItemId turns back into
 * filters.
 */
package cz.dorvezo.softphone.contact

import android.view.Menu

import cz.dorvezo.contact.ContactFilter
import cz.dorvezo.contact.ContactFilterHelper
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.contacts.ContactSourceType
import cz.dorvezo.libsoftphone.internal.contacts.ContactsUtil

class ContactPickerFilters(
    private val contactSourceTypes: Set<ContactSourceType> = ContactSourceType.values().toSet()
) {
    /**
     * Order follows the iteration order of contactSourceTypes, and source types with no matching
     * filter are dropped.
     */
    private fun getAllowedFilters(): List<ContactFilter> =
        contactSourceTypes.mapNotNull { ContactFilter.from(it.value) }
            .filter { ContactFilterHelper.isFilterValid(it) }

    /**
     * Get currently selected filter. Assumes correct input for filters.
     */
    fun getCurrent(): ContactFilter? {
        // The !! throws if no filter is stored. The result is null only when no filter is allowed
        // at all.
        val current = ContactFilterHelper.getCurrentContactFilter()!!
        // Pick contact source from allowed options, preferring the current one from the UI
        return if (current.isValid()) {
            current
        } else {
            // reset to valid filter
            tryResetFilterSelection()
        }
    }

    /**
     * Compares by value, so a filter counts as valid only if some allowed filter has the same
     * value.
     */
    fun ContactFilter.isValid(): Boolean =
        getAllowedFilters()
            // Consider impossible filter as invalid
            .any { it.value == this.value }

    fun isMultipleContactSources(): Boolean {
        // Requires both more than one allowed filter here and the helper's own multiple-source
        // check.
        return getAllowedFilters().size > 1
            && ContactFilterHelper.isMultipleContactSources()
    }

    fun populateMenu(menu: Menu) {
        getAllowedFilters().forEach {
            // Each allowed source adds one item whose id is the ordinal of its matching filter.
            // Other source types add nothing.
            when (it.underlyingContactSource) {
                ContactSourceType.AddressBook  -> menu.add(
                    0,
                    ContactFilter.ADDRESS_BOOK.ordinal,
                    0,
                    ContactsUtil.getLabel(ContactSourceType.AddressBook)
                )
                ContactSourceType.CardDav      -> menu.add(
                    0,
                    ContactFilter.DAV.ordinal,
                    0,
                    ContactsUtil.getLabel(ContactSourceType.CardDav)
                )
                ContactSourceType.Broadsoft    -> menu.add(
                    0,
                    ContactFilter.BROADSOFT.ordinal,
                    0,
                    ContactsUtil.getLabel(ContactSourceType.Broadsoft)
                )
                ContactSourceType.Google       -> menu.add(
                    0,
                    ContactFilter.GOOGLE.ordinal,
                    0,
                    ContactsUtil.getLabel(ContactSourceType.Google)
                )
                ContactSourceType.Office365    -> menu.add(
                    0,
                    ContactFilter.OFFICE365.ordinal,
                    0,
                    ContactsUtil.getLabel(ContactSourceType.Office365)
                )
                ContactSourceType.WebService   -> menu.add(
                    0,
                    ContactFilter.WEB_SERVICE.ordinal,
                    0,
                    ContactsUtil.getLabel(ContactSourceType.WebService)
                )
                ContactSourceType.QuickDial    -> menu.add(
                    0,
                    ContactFilter.QUICK_DIAL.ordinal,
                    0,
                    ContactsUtil.getLabel(ContactSourceType.QuickDial)
                )
                else -> { }
            }
        }
        // Adds the smart contacts entry last, and only when smart contacts are enabled and their
        // list is not empty, whatever contactSourceTypes contains.
        if (Instance.Contacts.Smart.isEnabled() && !Instance.Contacts.Smart.list()
                .isEmpty()
        ) {
            menu.add(
                0,
                ContactFilter.SMART_CONTACT.ordinal,
                0,
                ContactFilter.getSmartContactsLabel()
            )
        }
    }

    fun filterFromMenuItemId(sourceId: Int): ContactFilter {
        // Reverses the ids used in populateMenu. An id outside the enum's range throws an index
        // exception.
        return ContactFilter.values()[sourceId]
    }

    private fun tryResetFilterSelection(): ContactFilter? {
        // Makes the first allowed filter the new stored selection, so later reads see a valid
        // value.
        findValidFilter()?.apply {
            ContactFilterHelper.setCurrentContactFilter(this)
            return this
        }
        // If this returns null - there are no valid filters.
        return null
    }

    private fun findValidFilter(): ContactFilter? =
        getAllowedFilters().firstOrNull()
}
