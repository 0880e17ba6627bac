/*
 * Builds a full-width lazy list of numbered text rows, each drawn by LazyItemText, inset by the
 * padding the caller passes in.
 */
package cz.dorvezo.android.reactive.softphone.compose.widgets.appbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Body list with 101 simple items.
 */
@Composable
private fun LazyItemsContent(padding: PaddingValues) {
    // Padding is applied before background, so the light-gray fill covers only the inset area and
    // not the padding.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .padding(padding)
            .background(Color.LightGray)
    ) {
        // 0..100 is inclusive and yields 101 rows, each using its index as a stable key.
        for (i in 0..100) {
            item(key = i, contentType = i) { LazyItemText(i) }
        }
    }
}
