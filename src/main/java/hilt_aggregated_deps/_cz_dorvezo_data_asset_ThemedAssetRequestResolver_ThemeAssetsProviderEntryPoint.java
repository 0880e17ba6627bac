package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point ThemeAssetsProviderEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.data.asset.ThemedAssetRequestResolver.ThemeAssetsProviderEntryPoint"
)
public class _cz_dorvezo_data_asset_ThemedAssetRequestResolver_ThemeAssetsProviderEntryPoint {
}
