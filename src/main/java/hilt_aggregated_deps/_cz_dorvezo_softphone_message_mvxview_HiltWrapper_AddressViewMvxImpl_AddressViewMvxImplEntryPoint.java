package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point HiltWrapper_AddressViewMvxImpl_AddressViewMvxImplEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.softphone.message.mvxview.HiltWrapper_AddressViewMvxImpl_AddressViewMvxImplEntryPoint"
)
public class _cz_dorvezo_softphone_message_mvxview_HiltWrapper_AddressViewMvxImpl_AddressViewMvxImplEntryPoint {
}
