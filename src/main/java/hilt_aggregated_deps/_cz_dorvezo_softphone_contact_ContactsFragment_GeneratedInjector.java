package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point ContactsFragment_GeneratedInjector in FragmentComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "cz.dorvezo.softphone.contact.ContactsFragment_GeneratedInjector"
)
public class _cz_dorvezo_softphone_contact_ContactsFragment_GeneratedInjector {
}
