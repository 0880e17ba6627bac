// Stand-in for an unserved library class: androidx.navigation:navigation-fragment-compose is not
// served by the registry. Only the member its callers use (LocalFragment) is declared here.
package androidx.navigation.fragment.compose

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.fragment.app.Fragment

/**
 * The CompositionLocal holding the Fragment that hosts the composition.
 */
val LocalFragment: ProvidableCompositionLocal<Fragment> =
    staticCompositionLocalOf { error("CompositionLocal Fragment not present") }
