package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point ImageButton_GeneratedInjector in ViewComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ViewComponent",
    entryPoints = "cz.dorvezo.softphone.widget.ImageButton_GeneratedInjector"
)
public class _cz_dorvezo_softphone_widget_ImageButton_GeneratedInjector {
}
