package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import cz.dorvezo.android.reactive.softphone.screen.dev.account.key.data.AccountKeyChangerUIModel
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
internal object ComposableSingletonsAccountKeyChangerScreen {
  /**
   * Sample state for the Switch key variant; every callback is a no-op, so interacting changes
   * nothing.
   */
  internal var `lambda$-1838339067`: @Composable () -> Unit =
      composableLambdaInstance(-1838339067, false, @Composable {
        AccountKeyChangerScreen(
            state = AccountKeyChangerUIModel(
                storageKey = "example_switch_key",
                keyModel = DebugKeyModel.Switch(
                    value = true,
                ),
            ),
            onChangeKeyboardInputSettingsClick = {},
            onKeyChanged = {},
            onBoolKeyChanged = {},
            onNavigateBack = {},
            onNavigateUp = {},
        )
      }) as @Composable () -> Unit
  /**
   * Same screen with the TextInput variant, keeping the no-op callbacks so only the key model
   * differs.
   */
  internal var `lambda$591828204`: @Composable () -> Unit =
      composableLambdaInstance(591828204, false, @Composable {
        AccountKeyChangerScreen(
            state = AccountKeyChangerUIModel(
                storageKey = "example_key",
                keyModel = DebugKeyModel.TextInput(
                    value = "Example value",
                ),
            ),
            onChangeKeyboardInputSettingsClick = {},
            onKeyChanged = {},
            onBoolKeyChanged = {},
            onNavigateBack = {},
            onNavigateUp = {},
        )
      }) as @Composable () -> Unit
}
