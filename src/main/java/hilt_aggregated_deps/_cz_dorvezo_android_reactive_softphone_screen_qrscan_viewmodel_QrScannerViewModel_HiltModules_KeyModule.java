package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module QrScannerViewModel_HiltModules_KeyModule in ActivityRetainedComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.qrscan.viewmodel.QrScannerViewModel_HiltModules.KeyModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_qrscan_viewmodel_QrScannerViewModel_HiltModules_KeyModule {
}
