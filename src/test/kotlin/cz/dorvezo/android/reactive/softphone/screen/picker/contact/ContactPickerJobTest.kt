package cz.dorvezo.android.reactive.softphone.screen.picker.contact

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.dorvezo.android.data.screen.routing.AppNavigator
import cz.dorvezo.android.reactive.softphone.ComposeScreens
import cz.dorvezo.android.reactive.softphone.ComposeScreens.text
import cz.dorvezo.android.reactive.softphone.repository.mock.QuickDialRepositoryMock
import cz.dorvezo.android.reactive.softphone.screen.home.quickdial.edit.viewmodel.QuickDialEditViewModel
import cz.dorvezo.android.routes.ReactiveRoutes
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The quick-dial editor's import menu pushes the contact picker; the contact and the number picked there come
 * back into the editor's fields and are saved with the entry.
 */
@RunWith(RobolectricTestRunner::class)
class ContactPickerJobTest {
    @Test
    fun importedContactFillsTheQuickDial() {
        val activity = ComposeScreens.open(ReactiveRoutes.QuickDialEdit(null))
        val model = ComposeScreens.viewModel<QuickDialEditViewModel>(activity)
        val repository = field(model, "quickDialRepository") as QuickDialRepositoryMock
        // The import menu is offered for a writable entry only; the mock makes entries read-only at random, so the
        // test edits one it made writable.
        val entry = repository.quickDials.value.first { !it.isReadOnly }
        (field(model, "navigator") as AppNavigator).navigateTo { destination(ReactiveRoutes.QuickDialEdit(entry.quickDialId)) }
        ComposeScreens.idle()

        ComposeScreens.click(ComposeScreens.byDescription(activity, "Qd import contact"))
        ComposeScreens.click(ComposeScreens.byText(activity, "John"))
        ComposeScreens.waitFor("a contact matching John") { contacts(activity).isNotEmpty() }
        val contact = contacts(activity).first()
        val name = contact.text()
        ComposeScreens.click(contact)
        // The contact has two phone numbers: the picker asks which one.
        ComposeScreens.waitFor("the contact's numbers") { "+15550100101" in ComposeScreens.texts(activity) }
        ComposeScreens.click(ComposeScreens.byText(activity, "+15550100101"))

        ComposeScreens.waitFor("the quick dial editor with the contact") { values(activity).take(2) == listOf(name, "+15550100101") }
        ComposeScreens.click(ComposeScreens.byText(activity, "Save"))
        val saved = repository.quickDials.value.first { it.quickDialId == entry.quickDialId }
        assertEquals(listOf(name, "+15550100101"), listOf(saved.name, saved.phoneNumber.asHumanReadable()))
    }

    private fun contacts(activity: android.app.Activity) =
        ComposeScreens.nodes(activity).filter { it.text()?.contains("john", ignoreCase = true) == true && it.text() != "John" }

    private fun values(activity: android.app.Activity) =
        ComposeScreens.nodes(activity).mapNotNull { it.config.getOrNull(SemanticsProperties.EditableText)?.text }

    private fun field(model: Any, name: String) =
        model.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(model)
}
