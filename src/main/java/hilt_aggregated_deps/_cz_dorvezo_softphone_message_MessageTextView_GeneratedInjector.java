package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point MessageTextView_GeneratedInjector in ViewComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewComponent",
    entryPoints = "cz.dorvezo.softphone.message.MessageTextView_GeneratedInjector"
)
public class _cz_dorvezo_softphone_message_MessageTextView_GeneratedInjector {
}
