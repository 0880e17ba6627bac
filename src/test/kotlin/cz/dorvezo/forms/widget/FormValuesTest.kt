/*
 * Checks WidgetList, a form built from a JSON description, against the engine's preferences
 * through PreferencesStorage. A form loads its values from the preferences, gets user edits
 * through valueChanged, and writes them back only after validate and save. A form whose single
 * child is conditional on isDebug gives a view that is GONE.
 */
package cz.dorvezo.forms.widget

import android.view.View
import androidx.test.core.app.ApplicationProvider
import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.ali.Json
import cz.dorvezo.android.routes.forms.Settings
import cz.dorvezo.forms.storage.PreferencesStorage
import cz.dorvezo.libsoftphone.Preferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the settings forms rest on: a form shows the values the engine's preferences hold, saves only what the
 * user changed, and saves nothing while a value fails its validator.
 */
@RunWith(RobolectricTestRunner::class)
class FormValuesTest {
    /**
     * Two inputs: a URI field, and a user name whose validator accepts only the value
     * "carddav-user".
     */
    private val description = """{"widgets": [
        {"input": {"key": "wsContactsUrl", "type": "uri"}},
        {"input": {"key": "cardDavUsername", "validator": {"equal": {"value": "carddav-user"}}}}
    ]}"""

    /**
     * Each call builds a new form and loads it from the current preferences, so a second call
     * reads back whatever was saved in between.
     */
    private fun form(): WidgetList {
        val form = WidgetList(ApplicationProvider.getApplicationContext(), Json.Dict.parse(description))
        form.load(PreferencesStorage())
        return form
    }

    /**
     * Finds the keyed child with this key; findFirst().get() throws when no child has it.
     */
    private fun WidgetList.input(key: String): KeyedWidget =
        mHolder.childrenStream.filter { (it as? KeyedWidget)?.key == key }.findFirst().get() as KeyedWidget

    @Test
    fun changedValueIsSavedAndReadBackByANewForm() {
        Preferences.Key<String>("wsContactsUrl").set("https://old.example/contacts")
        val form = form()
        assertEquals("https://old.example/contacts", form.input("wsContactsUrl").value)

        form.input("wsContactsUrl").valueChanged("https://new.example/contacts")
        form.input("cardDavUsername").valueChanged("carddav-user")
        // Both fields are given valid values, because validate covers the whole form and must pass
        // before save is called.
        assertTrue(form.validate(PreferencesStorage()))
        form.save(PreferencesStorage())

        assertEquals("https://new.example/contacts", Preferences.Key<String>("wsContactsUrl").get())
        assertEquals("https://new.example/contacts", form().input("wsContactsUrl").value)
    }

    @Test
    fun valueFailingItsValidatorIsNotSaved() {
        Preferences.Key<String>("cardDavUsername").set("carddav-user")
        val form = form()
        form.input("cardDavUsername").valueChanged("someone-else")

        // Validation fails, so save is never called and the stored name keeps its old value.
        assertFalse(form.validate(PreferencesStorage()))
        assertEquals("carddav-user", Preferences.Key<String>("cardDavUsername").get())
    }

    @Test
    fun listLoadedWithAllChildrenHiddenShowsNoView() {
        val list = WidgetList(ApplicationProvider.getApplicationContext(),
            Json.Dict.parse("""{"widgets": [{"widgetList": {"condition": "isDebug"}}]}"""))
        list.load(PreferencesStorage())
        // An anonymous screen with the application context as its base context, which getView
        // needs.
        val screen = object : GuiAbstractScreen<Settings>() {
            init { attachBaseContext(ApplicationProvider.getApplicationContext()) }
        }
        assertEquals(View.GONE, list.getView(screen)!!.visibility)
    }
}
