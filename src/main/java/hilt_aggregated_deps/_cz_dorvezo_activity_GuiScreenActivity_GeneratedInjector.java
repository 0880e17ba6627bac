package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiScreenActivity_GeneratedInjector in ActivityComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityComponent",
    entryPoints = "cz.dorvezo.activity.GuiScreenActivity_GeneratedInjector"
)
public class _cz_dorvezo_activity_GuiScreenActivity_GeneratedInjector {
}
