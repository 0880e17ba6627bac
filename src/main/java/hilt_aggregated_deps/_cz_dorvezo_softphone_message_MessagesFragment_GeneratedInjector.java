package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point MessagesFragment_GeneratedInjector in FragmentComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "cz.dorvezo.softphone.message.MessagesFragment_GeneratedInjector"
)
public class _cz_dorvezo_softphone_message_MessagesFragment_GeneratedInjector {
}
