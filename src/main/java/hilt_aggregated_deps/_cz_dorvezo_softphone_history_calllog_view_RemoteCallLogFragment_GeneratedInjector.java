package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point RemoteCallLogFragment_GeneratedInjector in FragmentComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "cz.dorvezo.softphone.history.calllog.view.RemoteCallLogFragment_GeneratedInjector"
)
public class _cz_dorvezo_softphone_history_calllog_view_RemoteCallLogFragment_GeneratedInjector {
}
