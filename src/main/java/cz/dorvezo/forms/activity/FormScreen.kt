package cz.dorvezo.forms.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.view.MenuProvider
import cz.dorvezo.activity.GuiAbstractScreen
import cz.dorvezo.ali.Json
import cz.dorvezo.android.data.screen.backgesture.getLifecycleAwareOnBackPressDispatcher
import cz.dorvezo.android.data.screen.backgesture.onBackPressed
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme
import cz.dorvezo.android.routes.forms.Form
import cz.dorvezo.commons.parseRGBAColorString
import cz.dorvezo.gui.R
import cz.dorvezo.scopes.Scopes
import cz.dorvezo.theme.ThemeUtil
import cz.dorvezo.util.SystemNavigation
import cz.dorvezo.util.Types
import cz.dorvezo.widget.SwitchBar

/**
 * Base class for all Forms screens which have a toolbar.
 * Note:
 *  - also declares current Scope for settings toolbar functionality
 *  - toolbar must have id `toolbar`
 *  - toolbar's title must be in resources as a string
 */
abstract class FormScreen<T : Form>(private val themeRepository: ThemeRepository) : GuiAbstractScreen<T>(), MenuProvider {
    protected lateinit var routeData: T

    /**
     * A callback that handles back button interactions, both from software button and gesture alike.
     * You shouldn't be overriding backbutton handling though, check [onNavigateBack]
     */
    protected val onBackPressedCallback = onBackPressed(enabled = true) {
        onNavigateBack()
    }

    override fun getCurrentScope(): Scopes = MY_SETTINGS_SCOPE

    override fun onCreate(routeData: T, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        // This must be set before a subclass calls setContentView, because onSetContentView reads
        // the label.
        this.routeData = routeData
        themeRepository.getColorLiveData(Theme.Colors.ContentBackground).observe(this) { color ->
            color?.let { contentView?.setBackgroundColor(it) }
        }
        getLifecycleAwareOnBackPressDispatcher().addCallback(onBackPressedCallback)
        insetsController.apply {
            setImeBehavior(InsetsBehavior.SquishContent)
            // Content is drawn behind the navigation bar only with gesture navigation. Button
            // navigation keeps its default bar.
            if (SystemNavigation.current(this@FormScreen) == SystemNavigation.GESTURE) {
                // Draw the content behind the transparent gesture navigation bar
                setNavigationBarBehavior(InsetsBehavior.RenderContentBehind)
                navigationBarColor = Color.TRANSPARENT
            }
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        // no op
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = false

    override fun onSetContentView(view: View) {
        view.findViewById<Toolbar>(R.id.toolbar)?.also { toolbar ->
            val theThemeString = Json.parse(routeData.label)?.let { json ->
                if (json.isInt)
                    getString(json.asInt()!!)
                else {
                    val themeId = Types.asString(json)
                    ThemeUtil.findThemeStringByName(toolbar.context, themeId)
                }
            } ?: ThemeUtil.findThemeStringByName(toolbar.context, routeData.label)
            toolbar.title = if (theThemeString.isNullOrBlank())
                getString(R.string.app_name)
            else
                theThemeString
            menuHostDispatcher.apply {
                attachHost(toolbar)
                addMenuProvider(this@FormScreen)
            }
            // The toolbar's navigation button takes the same path as the system back button and
            // gesture.
            toolbar.setNavigationOnClickListener {
                onNavigateBack()
            }
        }
        view.findViewById<SwitchBar>(R.id.switch_bar)?.also { switchButtonsContainer ->
            switchButtonsContainer.setBackgroundColor("#90A4AE".parseRGBAColorString()!!)
        }
    }

    /**
     * Override this to manage back button behaviour.
     * Make sure to remember to manage the toggling back of callback's [OnBackPressedCallback.isEnabled] state and eventually calling [OnBackPressedDispatcher.onBackPressed].
     */
    protected open fun onNavigateBack() {
        // The callback must be disabled before dispatching. Otherwise the dispatcher would route
        // back into this same callback and loop instead of reaching the default back handling.
        onBackPressedCallback.isEnabled = false
        onBackPressedDispatcher.onBackPressed()
    }

    companion object {
        /**
         * One scope instance is shared by every form screen.
         */
        private val MY_SETTINGS_SCOPE = Scopes.SettingsScope()
    }
}
