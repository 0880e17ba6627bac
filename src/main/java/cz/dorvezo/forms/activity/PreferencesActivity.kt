package cz.dorvezo.forms.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.fragment.app.FragmentManager
import cz.dorvezo.ali.Json
import cz.dorvezo.ali.Log
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Form
import cz.dorvezo.forms.FormController
import cz.dorvezo.forms.Item
import cz.dorvezo.forms.storage.PreferencesStorage
import cz.dorvezo.forms.storage.Storage
import cz.dorvezo.forms.widget.WidgetList
import cz.dorvezo.forms2.FormsService
import cz.dorvezo.startup.Embryo
import cz.dorvezo.ali.sm.ServiceRetrievalException
import cz.dorvezo.gui.databinding.ToolbarBinding

/**
 * A form screen made of the toolbar and a scrolling body below it.
 *
 * By default the body is the form described by the route's [Form.data]: JSON text, or the name of
 * a form whose description the engine serves through [FormsService]. The description is a JSON array
 * of widget descriptions, or an object with them under `widgets` (see [WidgetList]). The form is
 * loaded from [storage], its values are saved when the user leaves the screen (unless a value
 * fails validation), and its widgets and actions reach the screen through [formController].
 * A screen whose [createContent] returns null shows the toolbar only.
 */
open class PreferencesActivity<T : Form>(themeRepository: ThemeRepository) : FormScreen<T>(themeRepository) {

    /**
     * The scrolling container holding the body, or null before [onCreate].
     */
    protected var contentContainer: ScrollView? = null
        private set

    /**
     * The shown form, or null when the screen shows no form.
     */
    protected var form: WidgetList? = null
        private set

    /**
     * Where the form's values live; the application preferences by default.
     */
    protected open val storage: Storage by lazy { PreferencesStorage() }

    protected val formController: FormController = object : FormController {
        override fun getStorage(): Storage = this@PreferencesActivity.storage

        override fun save(): Boolean = saveForm()

        override fun refresh() {
            form?.let {
                it.load(storage)
                it.refreshWidget()
            }
        }

        override fun getFragmentManager(): FragmentManager = supportFragmentManager
    }

    override fun onCreate(routeData: T, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)

        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }
        ToolbarBinding.inflate(layoutInflater, root, true)

        val content = createContent()
        if (content != null) {
            if (content is ScrollView) {
                // A body that scrolls by itself is added as is.
                contentContainer = content
                root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            } else {
                val scrollView = ScrollView(this).apply {
                    isFillViewport = true
                    addView(content, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }
                contentContainer = scrollView
                root.addView(scrollView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            }
        }
        setContentView(root)
    }

    /**
     * Builds the body of the screen. Called once from [onCreate], after [routeData] is set.
     * By default it is the route's form.
     */
    protected open fun createContent(): View? {
        val description = loadFormDescription() ?: return null
        return createForm(description)
    }

    /**
     * The description of the route's form, or null when the route names none or it can't be read.
     */
    protected open fun loadFormDescription(): Json? = when (val data = routeData.data) {
        is Form.FormData.Json -> Json.parse(data.value).also {
            if (it == null) LOG.error("Invalid form JSON for %s", routeData)
        }
        is Form.FormData.Name -> loadNamedForm(data.value)
        null -> null
    }

    /**
     * Named forms are described by the engine, through [FormsService].
     */
    private fun loadNamedForm(name: String): Json? {
        val text = try {
            Embryo.getService(FormsService::class.java).getFormDescription(name)
        } catch (e: ServiceRetrievalException) {
            LOG.error("Forms service unavailable for form %s", name)
            null
        }
        if (text == null) {
            LOG.warning("No description of form %s", name)
            return null
        }
        return Json.parse(text).also { if (it == null) LOG.error("Invalid description of form %s", name) }
    }

    /**
     * Inflates the form, binds its conditions, loads it and returns its view.
     */
    protected fun createForm(description: Json): View? {
        val dict = description.asDict() ?: Json.Dict().apply {
            put(WidgetList.Attributes.WIDGETS, description)
        }
        val list = WidgetList(this, dict)
        list.setFormController(formController)
        val listeners = LinkedHashSet<Item.BindingListener>()
        list.collectListeners(listeners)
        list.bindListeners(listeners)
        list.load(storage)
        form = list
        return list.getView(this)
    }

    /**
     * Validates the form and saves every changed value.
     *
     * @return false when a value failed validation (nothing is saved then)
     */
    protected fun saveForm(): Boolean {
        val list = form ?: return true
        if (!list.validate(storage)) return false
        list.save(storage)
        return true
    }

    override fun onNavigateBack() {
        // A value that fails validation keeps the user on the form.
        if (saveForm()) super.onNavigateBack()
    }

    private companion object {
        val LOG = Log(PreferencesActivity::class.java)
    }
}
