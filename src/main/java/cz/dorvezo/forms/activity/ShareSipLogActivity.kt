/*
 * Shows a dialog for saving a SIP log named by the route's URI string and redraws it from the
 * presenter's share state. onCreate creates the view and presenter and subscribes onLogShareState
 * to the state. It then parses the URI and opens the dialog, in Saving state with a generated
 * default file name when the route asks for SaveSipLog, or Idle otherwise. Each later state is
 * shown by calling showDialog again.
 */
package cz.dorvezo.forms.activity

import android.net.Uri
import android.os.Bundle
import androidx.core.net.toUri
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.ShareSipLog
import cz.dorvezo.forms.activity.mvxview.ShareSipLogPresenter
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvx
import cz.dorvezo.forms.activity.mvxview.ShareSipLogViewMvxImpl
import cz.dorvezo.startup.ActivityNeedsStartupState
import cz.dorvezo.startup.StartupLifecycle
import javax.inject.Inject

@ActivityNeedsStartupState(StartupLifecycle.State.SDKReady)
class ShareSipLogActivity @Inject constructor(themeRepository: ThemeRepository) :
    FormScreen<ShareSipLog>(themeRepository),
    ShareSipLogViewMvx.Listener {

    private lateinit var viewMvx: ShareSipLogViewMvx
    private lateinit var presenter: ShareSipLogPresenter

    /**
     * Set from the route in onCreate; saving is skipped while it is null.
     */
    private var logUri: Uri? = null

    override fun getTargetStartupState() = StartupLifecycle.State.SDKReady

    override fun onCreate(routeData: ShareSipLog, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)

        viewMvx = ShareSipLogViewMvxImpl()
        viewMvx.registerListener(this)
        presenter =
            ShareSipLogPresenter(this, permissionRequestLauncher, this)
        presenter.getLosShareState().observe(this, ::onLogShareState)

        logUri = routeData.sipLogUri.toUri()
        val state = if (routeData.actions.contains(ShareSipLog.Action.SaveSipLog)) {
            ShareSipLogViewMvx.LogShareState.Saving(presenter.generateDefaultFileName())
        } else {
            ShareSipLogViewMvx.LogShareState.Idle
        }
        viewMvx.showDialog(this, state)
    }

    override fun onSaveLogSelected(fileName: String) {
        logUri?.let {
            presenter.saveLog(it, fileName)
        }
    }

    override fun onDismiss() {
        // Closing the dialog goes through the back dispatcher, so it follows the same path as a
        // system back press.
        onBackPressedDispatcher.onBackPressed()
    }

    internal fun onLogShareState(state: ShareSipLogViewMvx.LogShareState) {
        viewMvx.showDialog(this, state)
    }
    
}
