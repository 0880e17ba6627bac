package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point PermissionConditionEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.forms.condition.PermissionCondition.PermissionConditionEntryPoint"
)
public class _cz_dorvezo_forms_condition_PermissionCondition_PermissionConditionEntryPoint {
}
