package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point SoftphoneWebTabServiceImplEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.softphone.browser.ipc.mediator.SoftphoneWebTabServiceImpl.SoftphoneWebTabServiceImplEntryPoint"
)
public class _cz_dorvezo_softphone_browser_ipc_mediator_SoftphoneWebTabServiceImpl_SoftphoneWebTabServiceImplEntryPoint {
}
