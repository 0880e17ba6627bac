/*
 * Holds the page-content lambda that decides what each page of the person details screen shows. An
 * Info detail renders PersonDetailsInfoView and a CallHistory detail renders
 * PersonDetailsCallsView, both for the page's personRequest. Each view gets bottom(innerPadding)
 * as its padding, computed from the scope's innerPadding.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.runtime.Composable
import cz.dorvezo.android.reactive.softphone.compose.widgets.scaffold.AcrofoldContentScope
import cz.dorvezo.android.reactive.softphone.screen.person.data.PersonDetailsPageData

internal object `ComposableSingletons$PersonDetailsScreenKt$lambda$2034935228$1` {
  internal val `lambda$2034935228`: @Composable AcrofoldContentScope.(PersonDetailsPageData) -> Unit = @Composable { page ->
    when (page.detail) {
      is PersonDetailsPageData.DisplayConfig.Detail.Info -> PersonDetailsInfoView(page.personRequest, bottom(innerPadding))
      is PersonDetailsPageData.DisplayConfig.Detail.CallHistory -> PersonDetailsCallsView(page.personRequest, bottom(innerPadding))
    }
  }
}
