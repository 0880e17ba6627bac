package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point PermissionWidgetEntryPoint in SingletonComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.components.SingletonComponent",
    entryPoints = "cz.dorvezo.forms.widget.PermissionWidget.PermissionWidgetEntryPoint"
)
public class _cz_dorvezo_forms_widget_PermissionWidget_PermissionWidgetEntryPoint {
}
