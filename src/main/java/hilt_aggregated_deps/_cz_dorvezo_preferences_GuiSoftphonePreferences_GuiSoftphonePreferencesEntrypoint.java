package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point GuiSoftphonePreferencesEntrypoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.preferences.GuiSoftphonePreferences.GuiSoftphonePreferencesEntrypoint"
)
public class _cz_dorvezo_preferences_GuiSoftphonePreferences_GuiSoftphonePreferencesEntrypoint {
}
