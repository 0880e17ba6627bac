/*
 * Holds the provider list state for the provider list screen and loads it in the background.
 * loadProviders sets a loading flag and runs the download on the IO dispatcher inside the owner's
 * lifecycle scope. When the download returns, it publishes the mapped items, or shows a toast if
 * nothing came back. Observers read the list and the flag through read-only LiveData, and
 * searchProviders filters the last published list.
 */
package cz.dorvezo.forms.activity.mvxview

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import cz.dorvezo.common.viewmvx.BaseObservablePresenterMvx
import cz.dorvezo.gui.R
import cz.dorvezo.providers.ProvidersInfoService
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.LocaleUtil
import cz.dorvezo.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Provides business logic of [ProviderListViewMvx].
 */
internal class ProviderListPresenter(owner: LifecycleOwner) : BaseObservablePresenterMvx<ProviderListPresenter.Listener>(owner) {
    /**
     * Starts as an empty list, so searchProviders has a list to read before any load completes.
     */
    private val providerListData = MutableLiveData<List<ProviderListViewMvx.ProviderItem>>(emptyList())
    private val loadingProgress = MutableLiveData(false)
    /**
     * Coroutines launched here are cancelled when the owner is destroyed.
     */
    private val loadingScope = owner.lifecycleScope

    val providerList: LiveData<List<ProviderListViewMvx.ProviderItem>>
        get() = providerListData

    fun getLoadingProgress(): LiveData<Boolean> {
        return loadingProgress
    }

    fun searchProviders(queryString: String?): List<ProviderListViewMvx.ProviderItem> {
        return if (!queryString.isNullOrEmpty()) {
            val locale = LocaleUtil.getDefaultFormatLocale()
            // Case-insensitive substring match on the title, with both sides lowercased in the
            // same locale. For example, the query "Tel" matches the title "Mobile Telecom". A null
            // or empty query returns the whole list unfiltered.
            providerListData.value!!.filter { it.title.lowercase(locale).contains(queryString.lowercase(locale)) }
        } else providerListData.value!!
    }

    /**
     * Loads the available provider list.
     */
    fun loadProviders() {
        // The progress flag doubles as a guard: it is set before the launch, so a second call
        // while a load is running returns at once.
        if (isLoadingProviders) return
        loadingProgress.value = true
        loadingScope.launch {
            val list = loadProvidersInternal()
            // Cleared on both outcomes. After withContext this runs back on the lifecycle scope's
            // main dispatcher, so setting value directly is allowed.
            loadingProgress.value = false
            if (list != null) {
                providerListData.value = list
            } else {
                ToastUtil.longToast(R.string.can_not_read_providers)
            }
        }
    }

    /**
     * @return loaded provider list or null in case of a problem
     */
    private suspend fun loadProvidersInternal(): List<ProviderListViewMvx.ProviderItem>? {
        return withContext(Dispatchers.IO) {
            val providersInfoService = Embryo.getService(ProvidersInfoService::class.java)
            // A null result from the service stays null, which loadProviders turns into an error
            // toast. An empty list is published as it is.
            providersInfoService.downloadProvidersInfo()?.map { toDisplayData(it) }
        }
    }

    private val isLoadingProviders: Boolean
        get() {
            return loadingProgress.value == true
        }

    private fun toDisplayData(info: ProvidersInfoService.ProviderInfo): ProviderListViewMvx.ProviderItem {
        return ProviderListViewMvx.ProviderItem(info.title, info.iconUrl, info.xml, info.json)
    }

    public interface Listener {

    }
}
