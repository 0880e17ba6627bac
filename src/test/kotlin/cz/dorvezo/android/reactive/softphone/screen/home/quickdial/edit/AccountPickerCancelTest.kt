/*
 * Opens a new quick dial edit and records the values of all editable fields. It opens the account
 * picker and dismisses it through the first Dismiss semantics action found. It then checks that
 * neither the picker nor the account switches are shown, that the fields are unchanged, and that
 * the picker opens again.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A dismissed account picker hands back a cancel: the edit keeps no account and the field opens the picker again. */
@RunWith(RobolectricTestRunner::class)
class AccountPickerCancelTest {
    @Test
    fun dismissedPickerLeavesTheAccountAndCanBeOpenedAgain() {
        val activity = ComposeScreens.open(ReactiveRoutes.QuickDialEdit(null))
        fun values() = ComposeScreens.nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }
        val before = values()

        ComposeScreens.click(ComposeScreens.byText(activity, "Associated account"))
        // Finds the sheet's dismiss action through semantics rather than a tap outside; if there
        // is none, the error lists every node's config.
        val dismiss = ComposeScreens.nodes(activity).firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.Dismiss) }
            ?: error("no dismiss action in ${ComposeScreens.nodes(activity).map { it.config }}")
        // Invokes the action as the system would on a dismissal, then lets the UI settle.
        dismiss.action!!()
        ComposeScreens.idle()

        val texts = ComposeScreens.texts(activity)
        assertFalse(texts.toString(), "Accounts select" in texts || "Enable busy lamp" in texts)
        assertEquals(before, values())
        ComposeScreens.click(ComposeScreens.byText(activity, "Associated account"))
        assertTrue("Accounts select" in ComposeScreens.texts(activity))
    }
}
