/*
 * Presenter shared by history screens. It holds a BaseHistoryModel that a subclass installs with
 * setBaseModel, sends filter, query, delete and reload requests to it, and republishes the model's
 * callbacks as LiveData for the view. eventsChangeUpdate carries whether a change was a full
 * reload, and isLoadingInProgress carries the loading flag. Every forwarding method needs the
 * model set first, or the lateinit access throws.
 */
package cz.dorvezo.softphone.history.mvxview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.commons.LifecycleDisposableHolder
import cz.dorvezo.libsoftphone.support.Listeners
import cz.dorvezo.provisioning.SDKListenersService
import cz.dorvezo.softphone.history.model.BaseHistoryModel
import cz.dorvezo.softphone.history.model.CallLogModel

open class BaseHistoryFragmentViewPresenter(
    lifecycleOwner: LifecycleOwner
) : BaseObservablePresenterMvx<BaseHistoryFragmentViewPresenter.Listener>(lifecycleOwner), CallLogModel.Listener {

    interface Listener

    init {
        // A presenter that implements SDK listeners (event or call-log changes) hears them while its owner lives.
        if (this is Listeners.Any) {
            // The registration that register() returns is handed to a holder tied to the owner's
            // ON_DESTROY event, so it is released with the owner.
            LifecycleDisposableHolder.create(lifecycleOwner, Lifecycle.Event.ON_DESTROY, LifecycleDisposableHolder.ReplayPolicy.OneShot)
                .add(getService(SDKListenersService::class.java).register(this))
        }
    }

    /**
     * Set by a subclass through setBaseModel; any use before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var baseHistoryModel: BaseHistoryModel

    private val eventsChangeUpdateMutable = MutableLiveData<Boolean>()
    val eventsChangeUpdate: LiveData<Boolean> = eventsChangeUpdateMutable

    private val isLoadingInProgressMutable = MutableLiveData<Boolean>()
    val isLoadingInProgress: LiveData<Boolean> = isLoadingInProgressMutable

    fun setBaseModel(model: BaseHistoryModel) {
        this.baseHistoryModel = model
    }

    override fun onEventListChanged(fullReload: Boolean) {
        // These callbacks use setValue, which LiveData accepts only on the main thread, so the
        // model must call them from there.
        eventsChangeUpdateMutable.value = fullReload
    }

    override fun onLoadInProgress(inProgress: Boolean) {
        isLoadingInProgressMutable.value = inProgress
    }

    /**
     * Throws ClassCastException if the installed model is not a CallLogModel.
     */
    val model: CallLogModel
        get() = (baseHistoryModel as CallLogModel)

    fun updateQueryString(s: String) {
        baseHistoryModel.updateQueryString(s)
    }

    fun onFilterChanged(filter: Int) {
        baseHistoryModel.onFilterChanged(filter)
    }

    fun getQueryString(): String {
        return baseHistoryModel.getQueryString()
    }

    fun getFilterId(): Int {
        return baseHistoryModel.getFilterId()
    }

    /**
     * The filter is applied before the query string, both directly on the model.
     */
    fun restoreState(filter: Int, query: String) {
        baseHistoryModel.onFilterChanged(filter)
        baseHistoryModel.updateQueryString(query)
    }

    /**
     * Positions are passed unchanged to the model, which does the deletion.
     */
    fun deleteSelectedItems(selectedPositions: List<Int>) {
        return baseHistoryModel.deleteSelectedItems(selectedPositions)
    }

    fun reloadAllEvents() {
        baseHistoryModel.reloadAllEvents()
    }
}
