/*
 * Hosts the SIP log screen: it builds a SipLogViewMvx view, registers itself as its listener, and
 * hands log loading to a LogPresenter backed by SipLogProvider. The presenter's logs and
 * loading-progress streams are observed and pushed into the view, and the menu's clear and share
 * items call back into the same presenter.
 */
package cz.dorvezo.forms.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.SipLog
import cz.dorvezo.forms.SipLogProvider
import cz.dorvezo.forms.activity.mvxview.LogPresenter
import cz.dorvezo.forms.activity.mvxview.LogPresenter.LogProvider.LogData
import cz.dorvezo.forms.activity.mvxview.SipLogViewMvx
import cz.dorvezo.forms.activity.mvxview.SipLogViewMvxImpl
import cz.dorvezo.gui.R
import cz.dorvezo.util.SaveLog
import cz.dorvezo.util.SystemNavigation
import cz.dorvezo.util.ViewUtil
import javax.inject.Inject

/**
 * Activity used for displaying SIP log and allowing it to be cleared/shared
 */
class SipLogActivity @Inject constructor(
    themeRepository: ThemeRepository
) : FormScreen<SipLog>(themeRepository), SipLogViewMvx.Listener {

    /**
     * Created in onCreate before anything observes the presenter, because the bound reference
     * viewMvx::showLoadingProgress reads it at once.
     */
    private lateinit var viewMvx: SipLogViewMvx

    private lateinit var presenter: LogPresenter

    override fun onCreate(routeData: SipLog, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)

        viewMvx = SipLogViewMvxImpl(layoutInflater)
        viewMvx.registerListener(this)
        setContentView(viewMvx.rootView)

        // Only under gesture navigation is the navigation bar made transparent with content drawn
        // behind it; other navigation modes keep the default bar.
        if (SystemNavigation.current(this) == SystemNavigation.GESTURE) {
            insetsController.navigationBarColor = Color.TRANSPARENT
            insetsController.setNavigationBarBehavior(InsetsBehavior.RenderContentBehind)
        }

        presenter = LogPresenter(this, SipLogProvider())
        // Observers are tied to this activity's lifecycle, so updates reach the view only while it
        // is active.
        presenter.logs.observe(this) { onDisplayLogs(it) }
        presenter.loadingProgress.observe(this, viewMvx::showLoadingProgress)
        presenter.loadLogs()
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.log_menu, menu)
        ViewUtil.API.applyFontToMenu(menu, false)
    }

    /**
     * Returns true for the three items handled here and false for any other, leaving those to
     * other handlers.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onCancel()
            return true
        } else if (menuItem.itemId == R.id.action_clear) {
            presenter.refreshLogs()
            return true
        } else if (menuItem.itemId == R.id.action_share) {
            presenter.shareLogs(this, listOf(SaveLog(this)))
            return true
        }
        return false
    }

    /**
     * Routing through the back dispatcher makes the home button behave exactly like system back.
     */
    override fun onCancel() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Only the first Sip entry is shown; if the list holds none, the view is left unchanged.
     */
    private fun onDisplayLogs(logs: List<LogData>) =
        logs.filterIsInstance<LogData.Sip>()
            .firstOrNull()
            ?.let {
                viewMvx.showLogs(it)
            }
}
