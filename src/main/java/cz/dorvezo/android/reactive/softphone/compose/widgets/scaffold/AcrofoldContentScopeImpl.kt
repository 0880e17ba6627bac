/*
 * Carries the Scaffold inner padding and the layout direction that Acrofold hands its content as
 * the scope receiver.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.LayoutDirection

internal data class AcrofoldContentScopeImpl(
    override val innerPadding: PaddingValues,
    override val layoutDirection: LayoutDirection,
) : AcrofoldContentScope
