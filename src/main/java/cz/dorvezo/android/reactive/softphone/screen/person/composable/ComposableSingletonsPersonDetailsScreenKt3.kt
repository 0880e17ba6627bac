/*
 * Holds another page-content lambda of the same shape, taking PersonDetailsPageData inside
 * AcrofoldContentScope, with an empty body that ignores whichever page it receives.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.AcrofoldContentScope
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData

internal object `ComposableSingletons$PersonDetailsScreenKt$3` {
  // Renders no page content.
  internal val `lambda$_2092773684`: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = @Composable {
  }
}
