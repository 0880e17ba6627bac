/*
 * Holds a back-arrow icon composable drawn from the ic_arrow_back drawable, whose content
 * description comes from the nav_app_bar_navigate_up_description text key through rememberString.
 */
package cz.dorvezo.android.reactive.softphone.screen.person.composable

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.ui.R

internal object `ComposableSingletons$PersonDetailsScreenKt$1` {
  internal val `lambda$_1105213715`: @Composable () -> Unit = @Composable {
    Icon(painter = painterResource(R.drawable.ic_arrow_back), contentDescription = rememberString(TextKey.nav_app_bar_navigate_up_description))
  }
}
