package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point BackupActionFragment_GeneratedInjector in FragmentComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "cz.dorvezo.forms.fragment.BackupActionFragment_GeneratedInjector"
)
public class _cz_dorvezo_forms_fragment_BackupActionFragment_GeneratedInjector {
}
