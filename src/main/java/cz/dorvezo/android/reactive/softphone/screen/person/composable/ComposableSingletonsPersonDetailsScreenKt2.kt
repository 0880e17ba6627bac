/*
 * Holds a page-content lambda in the shape the person details screen takes, an
 * AcrofoldContentScope extension receiving PersonDetailsPageData, whose body ignores the page.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.AcrofoldContentScope
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData

internal object `ComposableSingletons$PersonDetailsScreenKt$2` {
  // Renders no page content; used by the loading-state preview.
  internal val `lambda$_1680282116`: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = @Composable {
  }
}
