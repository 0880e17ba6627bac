/*
 * Shows a searchable list of providers and turns a chosen provider, or a blank SIP or GSM account,
 * into an Account route that is launched for a result. onCreate builds the view, registers the
 * activity as the view's listener, connects the presenter's provider list and loading progress to
 * the view, starts loading and registers the result launcher. The search view only comes into
 * being later, in onCreateMenu. Both list updates and query changes filter by the search view's
 * text. List updates that arrive before the menu exists are not pushed to the view.
 */
package cz.dorvezo.forms.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.android.data.screen.decor.InsetsBehavior
import cz.dorvezo.android.data.screen.routing.NavigationResult
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Account
import cz.dorvezo.android.routes.forms.ProviderList
import cz.dorvezo.forms.activity.mvxview.ProviderListPresenter
import cz.dorvezo.forms.activity.mvxview.ProviderListViewMvx
import cz.dorvezo.forms.activity.mvxview.ProviderListViewMvxImpl
import cz.dorvezo.gui.R
import cz.dorvezo.util.AccountUtil
import cz.dorvezo.util.SystemNavigation
import javax.inject.Inject

class ProviderListActivity @Inject constructor(themeRepository: ThemeRepository) :
    FormScreen<ProviderList>(themeRepository),
    ProviderListViewMvx.Listener, SearchView.OnQueryTextListener {

    private lateinit var viewMvx: ProviderListViewMvx
    private lateinit var presenter: ProviderListPresenter

    private lateinit var createAccountLauncher: NavigationResultLauncher<Account>

    override fun onCreate(routeData: ProviderList, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)

        viewMvx = ProviderListViewMvxImpl(layoutInflater)
        viewMvx.registerListener(this)
        setContentView(viewMvx.rootView)

        insetsController.apply {
            // Only under gesture navigation is content drawn behind the navigation bar, with the
            // bar made transparent; other navigation modes keep the default bar.
            if (SystemNavigation.current(this@ProviderListActivity) == SystemNavigation.GESTURE) {
                setNavigationBarBehavior(InsetsBehavior.RenderContentBehind)
                navigationBarColor = Color.TRANSPARENT
            }
        }

        presenter = ProviderListPresenter(this)
        presenter.providerList.observe(this) {
            onProviderListUpdate()
        }
        presenter.getLoadingProgress().observe(this, viewMvx::showLoadingProviders)
        presenter.loadProviders()

        // All three account paths (SIP, GSM and a selected provider) share this launcher, so every
        // result lands in onCreateAccountResult.
        createAccountLauncher = registerForNavigationResult(
            contract = Account.contract,
            onResult = ::onCreateAccountResult
        )
    }

    /**
     * Stays null until onCreateMenu runs, and onProviderListUpdate does nothing while it is null.
     */
    private var mSearchView: SearchView? = null

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.search_menu, menu)
        mSearchView =
            menu.findItem(R.id.menu_item_search).actionView as SearchView
        mSearchView?.apply {
            setOnQueryTextListener(this@ProviderListActivity)
            isSubmitButtonEnabled = false
            queryHint = AndroidUtil.getResources().getString(R.string.search)

            // The inner text field is looked up by the appcompat id so that both query and hint
            // can be drawn white; if the lookup finds nothing, the colors are left as they are.
            findViewById<TextView>(androidx.appcompat.R.id.search_src_text)?.let {
                it.setTextColor(Color.WHITE)
                it.setHintTextColor(Color.WHITE)
            }

        }
        super.onCreateMenu(menu, menuInflater)
    }

    private fun onProviderListUpdate() {
        mSearchView?.let {
            // The fresh list is filtered by the current query, so text typed before loading
            // finished still applies once the providers arrive.
            viewMvx.showProviders(presenter.searchProviders(it.query.toString()))
        }
    }

    /**
     * Returning true marks the change as handled; the filtered result comes from
     * presenter.searchProviders with the new text, which may be null.
     */
    override fun onQueryTextChange(newText: String?): Boolean {
        // Don't change the list while loading
        if (!presenter.getLoadingProgress().value!!) {
            viewMvx.showProviders(presenter.searchProviders(newText))
        }
        return true
    }

    /**
     * Returning false leaves submit to the SearchView's default handling, since filtering already
     * happens on each text change.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        return false
    }

    override fun onNewSipAccountClicked() {
        val account = AccountActivity.newAccount(this, Account.Type.Sip)
        createAccountLauncher.launch(account)
    }

    override fun onNewGsmAccountClicked() {
        val account = AccountActivity.newAccount(this, Account.Type.Gsm)
        createAccountLauncher.launch(account)
    }

    override fun onProvidersRefreshRequested() {
        presenter.loadProviders()
    }

    override fun onProviderSelected(provider: ProviderListViewMvx.ProviderItem) {
        // The provider's XML goes through AccountUtil.getAccountWithTemplateDefaults and is passed
        // on as a string, with the provider's title as the account title.
        val account =
            Account(
                accountInfo = Account.Info.AccountXml(
                    AccountUtil.getAccountWithTemplateDefaults(provider.xml).toString()
                ),
                title = provider.title,
            )

        createAccountLauncher.launch(account)
    }

    private fun onCreateAccountResult(result: NavigationResult<Account.Result>) {
        // A canceled account screen leaves the list open for another choice; any other result
        // closes this screen without a result of its own.
        if (result.isCanceled()) return
        finishWithoutResult()
    }

}
