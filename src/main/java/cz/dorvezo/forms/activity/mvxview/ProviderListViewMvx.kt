/*
 * Declares the contract for the provider list screen: it reports selections, new-account clicks
 * and refresh requests to listeners, and accepts provider items and a loading flag to display.
 */
package cz.dorvezo.forms.activity.mvxview

import cz.dorvezo.common.viewmvx.ObservableViewMvx

interface ProviderListViewMvx : ObservableViewMvx<ProviderListViewMvx.Listener> {
    interface Listener {
        fun onProviderSelected(provider: ProviderItem)

        fun onNewSipAccountClicked()
        fun onNewGsmAccountClicked()
        fun onProvidersRefreshRequested()
    }

    fun showProviders(providers: Collection<ProviderItem>)
    fun showLoadingProviders(show: Boolean)

    /**
     * Display data for one provider. As a data class, it compares equal on all four strings.
     */
    data class ProviderItem(
        val title: String,
        val iconUrl: String,
        val xml: String,
        val json: String
    )
}
