/*
 * Opens a new quick dial edit, fills in name and number, picks an account from the picker and
 * saves, then checks both the screen and the mock repository. The repository is read by reflection
 * from the view model's private field, so it is the same instance the screen writes to.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.reactive.softphone.repository.QuickDialRepository
import cz.dorvezo.android.reactive.softphone.repository.mock.QuickDialRepositoryMock
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A new quick dial gets its associated account from the account picker and is stored on Save. */
@RunWith(RobolectricTestRunner::class)
class QuickDialEditScreenJobTest {
    @Test
    fun pickedAccountComesBackAndIsSaved() {
        val activity = ComposeScreens.open(ReactiveRoutes.QuickDialEdit(null))
        // The cast fails if the binding supplies a QuickDialRepository other than the mock.
        val repository = ComposeScreens.viewModel<QuickDialEditViewModel>(activity).quickDialRepository() as QuickDialRepositoryMock
        // Destructuring takes the first two editable fields as name and number; any further field
        // is ignored here.
        val (name, phone) = ComposeScreens.nodes(activity).filter { SemanticsProperties.EditableText in it.config }
        ComposeScreens.setText(name, "Ada Lovelace")
        ComposeScreens.setText(phone, "200")

        // The account field opens the picker sheet with the enabled accounts (the code's mock registration repository).
        ComposeScreens.click(ComposeScreens.byText(activity, "Associated account"))
        // The picker lists the enabled accounts of the mock registration repository, "Boss" among
        // them.
        assertTrue(ComposeScreens.texts(activity).containsAll(listOf("Accounts select", "Boss", "2005")))
        ComposeScreens.click(ComposeScreens.byText(activity, "Boss"))

        // The pick is handed back: the field shows the account and its BLF and calls switches appear.
        val texts = ComposeScreens.texts(activity)
        // After the pick, "Boss" no longer appears among the screen texts and shows up only as the
        // account field's editable value, checked below.
        assertTrue(texts.toString(), texts.containsAll(listOf("Enable busy lamp", "Force quickdial account")) && "Boss" !in texts)
        val values = ComposeScreens.nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }
        assertEquals(listOf("Ada Lovelace", "200", "Boss"), values)

        ComposeScreens.click(ComposeScreens.byText(activity, "Save"))
        // The mock keeps its dials in a state flow; the test expects the first entry to be the one
        // just saved.
        val saved = repository.quickDials.value.first()
        assertEquals("Ada Lovelace", saved.name)
        assertEquals("200", saved.phoneNumber.asHumanReadable())
        // The picked account is stored by its id in the mock, "9", with an empty set.
        assertEquals(QuickDialRepository.AssociatedAccount("9", emptySet()), saved.associatedAccount)
    }

    /**
     * Reads the private quickDialRepository field by reflection, so renaming that field makes this
     * fail at runtime.
     */
    private fun QuickDialEditViewModel.quickDialRepository() =
        QuickDialEditViewModel::class.java.getDeclaredField("quickDialRepository").apply { isAccessible = true }.get(this)
}
