package cz.dorvezo.forms.activity

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.AccountList

import javax.inject.Inject

/**
 * Shows the account list form of the AccountList route.
 */
class AccountListActivity @Inject constructor(
    themeRepository: ThemeRepository
) : PreferencesActivity<AccountList>(themeRepository)
