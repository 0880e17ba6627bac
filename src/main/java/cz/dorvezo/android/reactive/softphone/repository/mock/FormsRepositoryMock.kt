/*
 * Builds an in-memory forms model of three pages ("/settings", "/preferences" and "/advanced")
 * filled with sample widgets, including nested groups, and serves it through FormsRepository. The
 * widget tree is built inside a cold flow and shared with stateIn. The model is therefore created
 * when the first collector subscribes, and built again with new random values if collection
 * restarts after every subscriber has left. formsModel exposes the shared model once it exists,
 * and getFormsPageModel reads the current shared value synchronously to find a page by route. The
 * widget factories fill omitted arguments with random icons, actions, option counts and flags, and
 * buildStorage seeds each widget kind's in-memory storage with a random value.
 */
package cz.dorvezo.android.reactive.softphone.repository.mock

import android.media.RingtoneManager
import cz.dorvezo.android.reactive.softphone.repository.FormsRepository
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsAction
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsCondition
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsEntry
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsModel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsNavigationRequest
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsPage
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsPageDescriptor
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsRingtonePicker
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsStorage
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidget
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetAccountList
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetButton
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetFilePicker
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetGroup
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetIcon
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetInput
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLabel
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetLanguage
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetOption
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetPermission
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetRadio
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetReorder
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSelect
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSlider
import cz.dorvezo.android.reactive.softphone.repository.data.forms.FormsWidgetSwitch
import cz.dorvezo.commons.childSupervisorJobScope
import cz.dorvezo.libsoftphone.data.TranslationRequest
import javax.inject.Inject
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlin.random.Random

class FormsRepositoryMock @Inject constructor() : FormsRepository {
    /**
     * The model is built lazily on the first subscription. stateIn starts with null, and
     * WhileSubscribed stops the upstream when the last collector leaves. A later subscription
     * reruns this block and so creates new widgets, storages and random values.
     */
    private val formsMock = flow {
        // The explicit label is needed because, inside the flow builder, a plain this refers to
        // the FlowCollector rather than the repository.
        val formsModelInstance = this@FormsRepositoryMock
            .forms("/settings",
                form("/settings",
                    label(title = "Sound settings", description = "Advanced application sound settings and preferences"),

                    button("Clear cache"),
                    switch("Enable notifications", "This setup let app post notification"),
                    slider(title = "Ringtone volume", description = "This defines volume level for call ringtones"),
                    input("Upload url", "Please enter files upload url"),
                    select("Dialer mode", "Selection of phone dialer mode"),
                    languageSelect("Select Language"),
                    reorder("Contact match order", "Please define contact match order"),
                    permission("Camera permission", "Please grant camera permission is required for app functionality"),
                    accountSelect("Manage Accounts"),
                    filePicker("Select music on hold"),
                    ringtonePicker("Select notification sound"),
                    radioGroup("Icm mode", "Selection of incoming calls mode"),
                    icon(),

                    group(
                        title = "Group1",
                        description = "Group1 description",
                        label(title = "Sound settings", description = "Advanced application sound settings and preferences"),
                        button("Clear cache"),
                        switch("Enable notifications", "This setup let app post notification"),
                        group(
                            title = "Group2",
                            description = "Group2 description",
                            input("Upload url", "Please enter files upload url"),
                            select("Dialer mode", "Selection of phone dialer mode"),
                            reorder("Contact match order", "Please define contact match order"),
                            permission("Camera permission", "Please grant camera permission is required for app functionality"),
                        ),
                        group(
                            title = "Group3",
                            description = "Group3 description",
                            filePicker("Select music on hold"),
                            ringtonePicker("Select notification sound"),
                            radioGroup("Icm mode", "Selection of incoming calls mode"),
                            icon(),
                        ),
                    ),
                ),
                form("/preferences",
                    input("Upload url", "Please enter files upload url"),
                    select("Dialer mode", "Selection of phone dialer mode"),
                    reorder("Contact match order", "Please define contact match order"),
                ),
                form("/advanced",
                    permission("Camera permission", "Please grant camera permission is required for app functionality"),
                    filePicker("Select music on hold"),
                    ringtonePicker("Select notification sound"),
                    radioGroup("Icm mode", "Selection of incoming calls mode"),
                )
            )
        // The flow emits only this one value and then completes, so the shared state moves from
        // null to this model exactly once per upstream run.
        emit(formsModelInstance)
    }.stateIn(childSupervisorJobScope(MainScope()), SharingStarted.WhileSubscribed(), null)

    /**
     * Each read creates a new wrapper around the shared state. filterNotNull hides the initial
     * null, so collectors wait until the model has been built.
     */
    override val formsModel: Flow<FormsModel>
        get() = FormsModelFlowMock(formsMock.filterNotNull())

    override fun getFormsPageModel(request: FormsNavigationRequest, params: Map<String, String>): FormsPage? {
        // Expects the shared state to hold a model already, which happens only after formsModel
        // has been collected. Pages are matched on their descriptor route alone, so a targetRoute
        // of "/advanced" returns the third page and an unknown route returns null.
        return formsMock.value!!.pages.firstOrNull { it.pageInfo.route == request.targetRoute }?.page
    }

    /**
     * Wraps the entry route in a navigation request. The vararg pages keep their order, and that
     * order becomes the order of FormsModel.pages.
     */
    private fun forms(entrypoint: String, vararg forms: FormMock) =
        FormsMock(MockNavigationRequest(entrypoint), forms.toList())

    /**
     * Pairs a route with its widgets in call order, and the page's entries are later produced in
     * that same order.
     */
    private fun form(route: String, vararg widgets: FormsWidget) =
        FormMock(PageDescriptorMock(route), widgets.toList())

    /**
     * The cast is unchecked because of type erasure, so nothing verifies at runtime that the
     * widget really is a T. The entry also receives this repository.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun <T : FormsWidget> toEntry(widget: FormsWidget): FormsEntry<T> = MockEntry(widget as T, this)

    // Random initial values so that the mock widgets show varied states.
    internal fun buildStorage(widget: FormsWidget): FormsStorage {
        // Each call creates a new storage, so two widgets of the same kind never share a value.
        // Widget kinds not listed here start with a null value and accept any save.
        when (widget) {
            is FormsWidgetInput -> {
                // Only input storage validates writes. A value of 1 to 30 characters is accepted,
                // so "abc" succeeds. Null, an empty string or a 31-character string falls outside
                // the range and yields an Error.
                return MockStorage("default input") { value ->
                    if (value?.length in 1..30) {
                        FormsStorage.SaveResult.Success
                    }
                    else {
                        // A failed save leaves the stored value unchanged, because MockStorage
                        // updates its flow only on Success.
                        FormsStorage.SaveResult.Error(TranslationRequest.raw("wrong input"))
                    }
                }
            }
            is FormsWidgetSwitch -> return MockStorage(listOf("on", "off", null).random())
            is FormsWidgetSelect -> return MockStorage("option${(1..Random.nextInt(2, 20)).random()}")
            is FormsWidgetRadio -> return MockStorage("option${(1..Random.nextInt(2, 20)).random()}")
            is FormsWidgetSlider -> return MockStorage("${Random.nextDouble(0.0, 1.0)}")
            is FormsRingtonePicker -> return MockStorage(listOf("", "silent", null).random())
            is FormsWidgetReorder -> return MockStorage((1..Random.nextInt(2, 20)).joinToString(",") { "option$it"})
            else -> return MockStorage()
        }
    }

    /**
     * Each call returns a new condition instance.
     */
    internal fun buildCondition(): FormsCondition = ConditionMock()

    /**
     * Three distinct actions, one picked at random per call. Widgets built with the default action
     * may therefore receive different action objects.
     */
    private fun buildAction(): FormsAction {
        return listOf<FormsAction>(NavigationActionMock(), SystemSettingsActionMock(), ActionDialogMock()).random()
    }

    private fun buildIcon(): String? {
        // The choice is made separately for every widget built with the default icon, so some
        // widgets get an icon and others get none.
        return listOf("https://picsum.photos/200", null).random()
    }

    /**
     * As an inner class it can reach the repository's members. Both properties of model are fixed
     * when it is constructed.
     */
    internal inner class FormsMock(
        val entrypoint: FormsNavigationRequest,
        val pages: List<FormMock>,
    ) {
        val model = object : FormsModel {
            override val entrypoint: FormsNavigationRequest = this@FormsMock.entrypoint

            // Only the page descriptors are exposed here. A page's content is fetched separately
            // by route through getFormsPageModel.
            override val pages: List<FormsPageDescriptor> = this@FormsMock.pages.map { it.pageInfo }
        }
    }

    internal inner class FormMock(
        val pageInfo: FormsPageDescriptor,
        val widgets: List<FormsWidget>,
    ) {
        val page = object : FormsPage {
            // All entries are created once, when the page is built, so repeated lookups of the
            // same page return the same entry objects.
            override val entries: List<FormsEntry<*>> = this@FormMock.widgets.map { toEntry<FormsWidget>(it) }
        }
    }

    /**
     * Holds a single value per instance. The key passed to getValue and setValue is ignored, so
     * every key reads and writes the same value.
     */
    private class MockStorage(
        defaultValue: String? = null,
        private val validator: (String?) -> FormsStorage.SaveResult = { FormsStorage.SaveResult.Success },
    ) : FormsStorage {
        // A StateFlow replays the latest value to each new collector and skips re-emitting a value
        // equal to the current one.
        val valueFlow = MutableStateFlow<String?>(defaultValue)

        // Returns the live flow itself, so later successful saves reach existing collectors.
        override fun getValue(key: String): Flow<String?> {
            return valueFlow
        }

        // The validator runs before anything is stored, and its result is returned whether or not
        // the value was saved.
        override fun setValue(key: String, value: String?): FormsStorage.SaveResult {
            val result = validator(value)
            // Success is compared with equals, so only that exact result allows the write. Every
            // Error leaves the previous value in place.
            if (result == FormsStorage.SaveResult.Success) {
                valueFlow.update { value }
            }
            return result
        }
    }

    /**
     * The option's label reuses the raw value, so options are shown as option1, option2 and so on.
     */
    internal fun option(value: String): FormsWidgetOption = Option(value, this)

    private fun icon(icon: String = "https://picsum.photos/200"): FormsWidgetIcon = IconWidgetMock(icon)

    /**
     * Kotlin evaluates the default arguments on each call, so every button gets its own random
     * icon and action unless they are passed in.
     */
    private fun button(title: String? = null,
                       description: String? = null,
                       icon: String? = buildIcon(),
                       action: FormsAction = buildAction()): FormsWidget =
        ButtonWidgetMock(title, description, icon, action)

    internal fun label(title: String? = null,
                       description: String? = null,
                       icon: String? = buildIcon(),
                       action: FormsAction = buildAction()): FormsWidget =
        LabelWidgetMock(title, description, icon, action)

    /**
     * The option list length is random, from 2 to 19 entries named option1 onward. It is drawn
     * independently of the value seeded by buildStorage.
     */
    private fun select(title: String? = null,
                       description: String? = null,
                       options: List<String> = (1..Random.nextInt(2, 20)).map { "option$it" },
                       icon: String? = buildIcon()): FormsWidgetSelect =
        Select(title, description, icon, options, this)

    private fun input(title: String? = null,
                      description: String? = null): FormsWidgetInput =
        InputWidgetMock(title, description)

    private fun permission(title: String? = null,
                           description: String? = null,): FormsWidgetPermission =
        Permission(title, description)

    /**
     * The defaults "on" and "off" are the same strings that buildStorage uses to seed switch
     * values.
     */
    private fun switch(title: String? = null,
                       description: String? = null,
                       switchOn: String = "on",
                       switchOff: String = "off"): FormsWidgetSwitch =
        Switch(switchOn, switchOff, title, description)

    /**
     * Whether a step is used is chosen per call, between 0.1 and null.
     */
    private fun slider(title: String? = null,
                       description: String? = null,
                       icon: String? = buildIcon(),
                       min: Double = 0.0,
                       max: Double = 1.0,
                       step: Double? = listOf(0.1, null).random(),
                       showIndicator: Boolean? = null): FormsWidgetSlider =
        Slider(min, max, step, showIndicator, title, description, icon)

    /**
     * Each section title is kept or set to null independently, so a reorder widget may show both
     * titles, one or neither.
     */
    private fun reorder(title: String? = null,
                        description: String? = null,
                        icon: String? = buildIcon(),
                        enabledTitle: TranslationRequest? = listOf(TranslationRequest.raw("Enabled options"), null).random(),
                        disabledTitle: TranslationRequest? = listOf(TranslationRequest.raw("Disabled options"), null).random(),
                        options: List<String> = (1..Random.nextInt(2, 20)).map { "option$it" }): FormsWidgetReorder =
        Reorder(title, description, icon, enabledTitle, disabledTitle, options, this)

    /**
     * Because the vararg comes after parameters with defaults, title and description must be
     * passed by name whenever entries are supplied. The spread copies the entries into a new
     * array.
     */
    private fun group(title: String? = null,
                      description: String? = null,
                      vararg entries: FormsWidget): FormsWidget =
        GroupWidgetMock(title, description, arrayOf(*entries), this)

    private fun radioGroup(title: String? = null,
                           description: String? = null,
                           icon: String? = buildIcon(),
                           options: List<String> = (1..Random.nextInt(2, 20)).map { "option$it" }): FormsWidgetRadio =
        RadioGroup(title, description, icon, options, this)

    private fun filePicker(title: String? = null,
                           description: String? = null,
                           icon: String? = buildIcon(),
                           mimeType: String = "image/*"): FormsWidgetFilePicker =
        FilePickerWidgetMock(mimeType, title, description, icon)

    /**
     * TYPE_ALL is the Android RingtoneManager constant covering all ringtone types. The global
     * flag is drawn at random for each picker.
     */
    private fun ringtonePicker(title: String? = null,
                               description: String? = null,
                               icon: String? = buildIcon(),
                               type: Int = RingtoneManager.TYPE_ALL,
                               global: Boolean = Random.nextBoolean(),): FormsRingtonePicker =
        RingtonePicker(type, global, title, description, icon)

    private fun languageSelect(title: String? = null,
                               description: String? = null,
                               icon: String? = buildIcon(),
                               hasDefaultOption: Boolean = false): FormsWidgetLanguage =
        LanguageSelect(hasDefaultOption, title, description, icon)

    /**
     * The enabled and disabled titles are always set here, unlike the reorder titles, which may be
     * null.
     */
    private fun accountSelect(title: String? = null,
                              description: String? = null,
                              icon: String? = buildIcon(),
                              enabledTitle: TranslationRequest = TranslationRequest.raw("Enabled accounts"),
                              disabledTitle: TranslationRequest = TranslationRequest.raw("Disabled accounts")): FormsWidgetAccountList =
        AccountSelectWidgetMock(title, description, icon, enabledTitle, disabledTitle)
}
