/*
 * The Broadsoft presenter creates its BroadsoftHistoryModel, installs it as the base model and
 * starts a full load when it is built. When the call repository changes, it reloads all events
 * only once no non-terminal calls remain.
 */
package cz.dorvezo.softphone.history.mvxview

import androidx.lifecycle.LifecycleOwner

import cz.dorvezo.ali.Log
import cz.dorvezo.libsoftphone.Instance
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.softphone.history.model.BroadsoftHistoryModel

class BroadsoftHistoryFragmentViewPresenter(
    lifecycleOwner: LifecycleOwner
) : BaseHistoryFragmentViewPresenter(lifecycleOwner), Listeners.OnCallRepositoryChanged {

    /**
     * The base class, with its LiveData fields, is fully built before this runs, so model
     * callbacks made through this presenter have a target.
     */
    private val broadsoftHistoryModel: BroadsoftHistoryModel = BroadsoftHistoryModel(this)

    init {
        this.setBaseModel(broadsoftHistoryModel)
        broadsoftHistoryModel.reloadAllEvents()
    }

    override fun onCallRepositoryChanged() {
        val conferences: Array<String> = Instance.Calls.Conferences.list()
        // An empty conference list is only logged and does not affect the reload decision.
        if (conferences.size == 0) {
            LOG.debug("Call repository empty")
        }
        // For example, a change that leaves a count of 0 triggers a reload, while one with a call
        // still active does not.
        if (Instance.Calls.getNonTerminalCount() == 0) {
            reloadAllEvents()
        }
    }

    companion object {
        private val LOG = Log(BroadsoftHistoryFragmentViewPresenter::class.java)
    }
}
