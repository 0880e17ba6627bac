/*
 * Renders a design-time Compose preview of DebugKeyInput holding a fixed key and the Empty value
 * model.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.menu.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel

@Composable
@Preview(showBackground = true)
private fun DebugKeyInputEmptyPreview() = Column {
    // All callbacks are empty lambdas, so edits and Get or Save clicks change nothing here.
    DebugKeyInput(
        key = "key",
        valueModel = DebugKeyModel.Empty,
        onKeyChanged = {},
        onTextValueChanged = {},
        onSwitchValueChanged = {},
        onGetClicked = {},
        onSaveClicked = {},
    )
}
