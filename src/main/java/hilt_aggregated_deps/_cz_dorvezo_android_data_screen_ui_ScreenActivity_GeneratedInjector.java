package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point ScreenActivity_GeneratedInjector in ActivityComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "cz.dorvezo.android.data.screen.ui.ScreenActivity_GeneratedInjector"
)
public class _cz_dorvezo_android_data_screen_ui_ScreenActivity_GeneratedInjector {
}
