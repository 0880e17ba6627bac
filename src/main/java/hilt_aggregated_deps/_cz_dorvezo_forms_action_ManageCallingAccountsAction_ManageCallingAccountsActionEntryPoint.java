package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point ManageCallingAccountsActionEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.forms.action.ManageCallingAccountsAction.ManageCallingAccountsActionEntryPoint"
)
public class _cz_dorvezo_forms_action_ManageCallingAccountsAction_ManageCallingAccountsActionEntryPoint {
}
