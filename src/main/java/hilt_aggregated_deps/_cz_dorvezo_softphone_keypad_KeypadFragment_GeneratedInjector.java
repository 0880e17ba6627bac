package hilt_aggregated_deps;

import dagger.hilt.processor.internal.aggregateddeps.AggregatedDeps;

/**
 * Installs the entry point KeypadFragment_GeneratedInjector in FragmentComponent.
 */
@AggregatedDeps(
    components = "dagger.hilt.android.components.FragmentComponent",
    entryPoints = "cz.dorvezo.softphone.keypad.KeypadFragment_GeneratedInjector"
)
public class _cz_dorvezo_softphone_keypad_KeypadFragment_GeneratedInjector {
}
