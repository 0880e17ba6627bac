/*
 * Keeps two prebuilt composable lambdas that render the account key changer screen with fixed
 * sample data and empty callbacks. One shows a DebugKeyModel.Switch value and the other shows a
 * DebugKeyModel.TextInput value.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import cz.dorvezo.android.reactive.softphone.screen.dev.account.key.data.AccountKeyChangerUIModel
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsAccountKeyChangerScreen {
  /**
   * composableLambdaInstance wraps the block with a fixed integer key and tracked set to false, so
   * this one stored instance is reused instead of being rebuilt on each composition.
   */
  internal var switchKeyPreview: @Composable () -> Unit =
      composableLambdaInstance(-1838339067, false, @Composable {
        // Every callback is a no-op, so clicks and edits on this rendered screen change nothing.
        AccountKeyChangerScreen(
            uiModel = AccountKeyChangerUIModel(
                key = "example_switch_key",
                valueModel = DebugKeyModel.Switch(
                    value = true,
                ),
            ),
            onGetClicked = {},
            onKeyChanged = {},
            onTextValueChanged = {},
            onNavigateBack = {},
            onSaveClicked = {},
        )
      }) as @Composable () -> Unit
  /**
   * Uses the same layout as switchKeyPreview, but a TextInput value model exercises the screen's
   * text-value path.
   */
  internal var textKeyPreview: @Composable () -> Unit =
      composableLambdaInstance(591828204, false, @Composable {
        AccountKeyChangerScreen(
            uiModel = AccountKeyChangerUIModel(
                key = "example_key",
                valueModel = DebugKeyModel.TextInput(
                    value = "Example value",
                ),
            ),
            onGetClicked = {},
            onKeyChanged = {},
            onTextValueChanged = {},
            onNavigateBack = {},
            onSaveClicked = {},
        )
      }) as @Composable () -> Unit
}
