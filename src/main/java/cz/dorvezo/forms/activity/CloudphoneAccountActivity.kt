/*
 * Account screen for the cloud softphone that fills in a missing account and guards leaving an
 * unfinished setup. When the route names no account, onCreate tries the configured default
 * account, then the first account with an import pending, then the only account. If none of these
 * exists, it shows a toast and finishes. Backing out of a top-level screen whose account must
 * still finish setup opens a non-cancelable dialog offering a reset or a logout, chosen from the
 * stored reset modes.
 */
package cz.dorvezo.forms.activity

import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Account
import cz.dorvezo.android.routes.forms.Account.Info.AccountId
import cz.dorvezo.android.routes.forms.Reset
import cz.dorvezo.gui.R
import cz.dorvezo.libsoftphone.Instance.Registration
import cz.dorvezo.libsoftphone.preferences.AndroidPreferencesRepository
import cz.dorvezo.preferences.CloudphonePreferenceKeys
import cz.dorvezo.reset.ResetMode
import cz.dorvezo.reset.getTopPrioResetMode
import cz.dorvezo.util.ToastUtil
import cz.dorvezo.util.ViewUtil

import javax.inject.Inject

class CloudphoneAccountActivity @Inject constructor(
    themeRepository: ThemeRepository,
    private val _preferencesRepository: AndroidPreferencesRepository,
) : AccountActivity(themeRepository) {
    override fun onCreate(routeData: Account, savedInstanceState: Bundle?) {
        // An account given in the route always wins, and the fallback search runs only when it is
        // absent.
        if (routeData.accountInfo != null) {
            super.onCreate(routeData, savedInstanceState)
            return
        }

        var fixedRouteData = routeData

        // Example: with no default ID and accounts A and B where only B is import-pending, the
        // route gets B. With a single account C that is not pending, it gets C. With A and B and
        // neither pending, the activity finishes.
        val defaultAccountId = Registration.getDefaultAccountId()
        when {
            // If default account ID is configured, try it
            defaultAccountId != null -> {
                fixedRouteData = routeData.copy(accountInfo = AccountId(defaultAccountId))
            }

            // Otherwise, check if there's an account being imported
            else -> {
                // Comparing isImportPending with true makes a null flag count as not pending.
                val pendingAccountId = Registration.getAccounts()
                    .firstNotNullOfOrNull { accountId ->
                        Registration.getAccount(accountId)
                            ?.takeIf { it.isImportPending == true }
                            ?.let { accountId }
                    }

                when {
                    pendingAccountId != null -> {
                        fixedRouteData = routeData.copy(accountInfo = AccountId(pendingAccountId))
                    }

                    // Fall back to only account regardless of its state
                    else -> {
                        val onlyAccount = Registration.getAccounts()
                            .singleOrNull()
                        if (onlyAccount != null) {
                            fixedRouteData = routeData.copy(accountInfo = AccountId(onlyAccount))
                        }
                        else {
                            LOG.error("No viable account found, finishing activity.")
                            ToastUtil.shortToast(R.string.no_accounts)

                            // The base onCreate still runs, with the route unchanged, before
                            // finishWithoutResult.
                            super.onCreate(fixedRouteData, savedInstanceState)
                            finishWithoutResult()
                            return
                        }
                    }
                }
            }
        }

        super.onCreate(fixedRouteData, savedInstanceState)
    }

    override fun onNavigateBack() {
        // Nested screens and accounts that need no further setup go back normally. Only a
        // top-level unfinished account is intercepted.
        if (isNested || !accountMustFinishSetup()) {
            super.onNavigateBack()
            return
        }

        val topPrioResetMode = _preferencesRepository.getCurrentValue(CloudphonePreferenceKeys.resetModes)?.let {
            it.getTopPrioResetMode()
        }

        // With no stored reset mode the fallback is a full wipe through system settings. Reset and
        // Logout map one to one.
        val kind = when (topPrioResetMode) {
            null -> Reset.ResetKind.SystemSettingsFullWipe
            ResetMode.Reset -> Reset.ResetKind.Reset
            ResetMode.Logout -> Reset.ResetKind.Logout
        }

        // Only Logout gets the log-out message and button. Reset and the full-wipe fallback both
        // use the reset texts.
        val navigateBack = kind == Reset.ResetKind.Logout
        val stringResId = if (navigateBack) {
            R.string.forms_activity_account_verification_failed_log_out_app
        } else {
            R.string.forms_activity_account_verification_failed_reset_app
        }

        val buttonResId =
            if (navigateBack) {
                cz.dorvezo.cloudsoftphone.R.string.log_out
            } else {
                R.string.reset
            }
        // The destructive choice sits on the negative button and replaces the whole back stack
        // with the reset route. Cancel on the positive button only closes the dialog.
        val dialog = AlertDialog.Builder(this)
            .setMessage(stringResId)
            .setCancelable(false)
            .setNegativeButton(buttonResId) { _, _ ->
                appNavigator.navigateTo {
                    destination(Reset(resetKind = kind))
                    replaceEntireStack()
                }
            }
            .setPositiveButton(R.string.cancel, null)
            .create()
        ViewUtil.setDialogShowListener(dialog)
        dialog.show()
    }
}
