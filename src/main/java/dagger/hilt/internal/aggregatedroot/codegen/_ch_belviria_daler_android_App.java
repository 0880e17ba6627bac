package dagger.hilt.internal.aggregatedroot.codegen;

import dagger.hilt.android.HiltAndroidApp;
import dagger.hilt.internal.aggregatedroot.AggregatedRoot;

/**
 * Marks App as the Hilt root; the component tree deps name this class in rootDeps.
 */
@AggregatedRoot(
    root = "ch.belviria.daler.android.App",
    rootPackage = "ch.belviria.daler.android",
    originatingRoot = "ch.belviria.daler.android.App",
    originatingRootPackage = "ch.belviria.daler.android",
    rootAnnotation = HiltAndroidApp.class,
    rootComponentPackage = "dagger.hilt.components",
    rootSimpleNames = "App",
    originatingRootSimpleNames = "App",
    rootComponentSimpleNames = "SingletonComponent"
)
public class _ch_belviria_daler_android_App {
}
