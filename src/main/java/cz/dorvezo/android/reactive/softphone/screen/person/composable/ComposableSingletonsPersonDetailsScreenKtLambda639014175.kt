/*
 * Holds a page-content lambda in the shape passed to PersonDetailsScreen, an AcrofoldContentScope
 * extension receiving PersonDetailsPageData, with an empty body.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.AcrofoldContentScope
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData

internal object `ComposableSingletons$PersonDetailsScreenKt$lambda$639014175$1` {
  // Renders no page content; used by the unknown-contact preview.
  internal val `lambda$639014175`: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = @Composable {
  }
}
