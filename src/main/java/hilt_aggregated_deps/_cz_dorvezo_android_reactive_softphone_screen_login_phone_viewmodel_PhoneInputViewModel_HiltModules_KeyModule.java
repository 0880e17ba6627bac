package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the module PhoneInputViewModel_HiltModules_KeyModule in ActivityRetainedComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.ActivityRetainedComponent",
    modules = "cz.dorvezo.android.reactive.softphone.screen.login.phone.viewmodel.PhoneInputViewModel_HiltModules.KeyModule"
)
public class _cz_dorvezo_android_reactive_softphone_screen_login_phone_viewmodel_PhoneInputViewModel_HiltModules_KeyModule {
}
