package cz.dorvezo.forms.activity

import android.content.Context
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import cz.dorvezo.ali.Log
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Account
import cz.dorvezo.android.routes.forms.Form
import cz.dorvezo.forms.storage.AccountStorage
import cz.dorvezo.forms.storage.Storage
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance.Registration
import cz.dorvezo.libsoftphone.account.AccountType
import cz.dorvezo.libsoftphone.account.AccountXml
import cz.dorvezo.util.AccountUtil
import javax.inject.Inject

/**
 * The form to create or edit one account. The account comes from [Account.accountInfo]; without
 * it, a new account of [Account.type] is created.
 */
open class AccountActivity @Inject constructor(
    themeRepository: ThemeRepository,
) : PreferencesActivity<Account>(themeRepository) {

    /**
     * True when this form was opened from another account form.
     */
    protected val isNested: Boolean
        get() = routeData.isNested

    /**
     * ID of the existing account this form edits, or null for a new account.
     */
    protected val accountId: String?
        get() = accountIdOf(routeData.accountInfo)

    /**
     * The edited account, saved to the engine by [saveAndClose]: a copy of the stored one, or a new
     * account with the template's defaults (of [Account.type], or from the route's account XML).
     */
    private val account: AccountXml? by lazy {
        when (val info = routeData.accountInfo) {
            null -> {
                val type = if (routeData.type == Account.Type.Gsm) AccountType.GSM else AccountType.SIP
                AccountUtil.getAccountWithTemplateDefaults(Xml.toXml("account", mapOf("type" to type.typeId)).toString())
            }
            is Account.Info.AccountXml -> AccountUtil.getAccountWithTemplateDefaults(info.xmlString)
            else -> accountId?.let { Registration.getAccount(it) }
        }
    }

    /**
     * The form's values are the edited account's settings.
     */
    override val storage: Storage by lazy { AccountStorage(account) }

    /**
     * True while the edited account still has to be set up: it is being imported, so leaving the
     * form would leave it unusable.
     */
    protected fun accountMustFinishSetup(): Boolean {
        val id = accountId ?: return false
        return Registration.getAccount(id)?.isImportPending == true
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.account_menu, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_done) {
            saveAndClose()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Stores the account with the form's values and hands its XML back to the caller. A value that
     * fails validation keeps the form open.
     */
    protected open fun saveAndClose() {
        if (!saveForm()) return
        val account = account
        if (account == null) {
            LOG.error("No account to save for %s", routeData.accountInfo)
            finishWithoutResult()
            return
        }
        Registration.saveAccount(account)
        finishWithResult(Account.Result(account.xml.toString(), routeData.isDirty))
    }

    companion object {
        @JvmStatic
        val LOG: Log = Log(AccountActivity::class.java)

        /**
         * Form name of the advanced settings of an existing account.
         */
        private const val ADVANCED_SETTINGS_FORM_NAME = "advancedaccount"

        private fun accountIdOf(info: Account.Info?): String? = when (info) {
            is Account.Info.AccountId -> info.idString
            is Account.Info.AccountSettings -> accountIdOf(info.accountInfo)
            else -> null
        }

        /**
         * Route of the form creating a new account of [type].
         */
        @JvmStatic
        fun newAccount(context: Context, type: Account.Type): Account =
            Account(
                accountInfo = null,
                type = type,
                title = context.getString(R.string.account),
            )

        /**
         * Route of the form editing the existing account [accountId].
         */
        @JvmStatic
        fun editAccount(context: Context, accountId: String): Account {
            val account = Registration.getAccount(accountId)
            val type = if (account?.type == AccountType.GSM) Account.Type.Gsm else Account.Type.Sip
            return Account(
                accountInfo = Account.Info.AccountId(accountId),
                type = type,
                title = context.getString(R.string.account),
            )
        }

        /**
         * Route of the advanced settings form of the existing account [accountId].
         */
        @JvmStatic
        fun advancedSettings(context: Context, accountId: String): Account =
            Account(
                accountInfo = Account.Info.AccountSettings(
                    accountInfo = Account.Info.AccountId(accountId),
                    formData = Form.FormData.Name(ADVANCED_SETTINGS_FORM_NAME),
                ),
                title = context.getString(R.string.account),
                isNested = true,
            )
    }
}
