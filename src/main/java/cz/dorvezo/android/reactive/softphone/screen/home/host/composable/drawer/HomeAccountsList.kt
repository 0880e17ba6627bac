/*
 * Builds the accounts section of the home drawer: a header row with a global do-not-disturb
 * switch, followed by one row per account. HomeAccountsList lays out the header and passes each
 * HomeAccountEntry to AccountDrawerListItem. That item draws a checkmark for the default account
 * and hands the name, balance and per-account DND checkbox to AccountDetailsRow. No state is held
 * here, and every toggle or click is reported upward through the callbacks. The caller must pass
 * new values in for anything shown to change.
 */
package cz.dorvezo.android.reactive.softphone.screen.home.host.composable.drawer

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.PreviewParameter
import androidx.compose.ui.unit.dp
import cz.dorvezo.android.domain.api.translations.TextKey
import cz.dorvezo.android.reactive.extensions.PreviewLightDark
import cz.dorvezo.android.reactive.extensions.PreviewSetup
import cz.dorvezo.android.reactive.extensions.preview
import cz.dorvezo.android.reactive.extensions.translationsFromTranslationKeys
import cz.dorvezo.android.reactive.softphone.compose.theme.AcroTheme
import cz.dorvezo.android.reactive.softphone.compose.theme.rememberString
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSwitch
import cz.dorvezo.android.reactive.softphone.compose.widgets.AcroSwitchDefaults
import cz.dorvezo.android.reactive.softphone.compose.widgets.checkbox.AcroIconCheckbox
import cz.dorvezo.android.reactive.softphone.screen.home.host.data.HomeAccountEntry
import cz.dorvezo.android.reactive.ui.R

/**
 * Renders the header and the account rows inside the caller's column, drawing accounts in list
 * order; an empty list leaves only the header.
 */
@Composable
internal fun ColumnScope.HomeAccountsList(
    dndEnabled: Boolean,
    accounts: List<HomeAccountEntry>,
    onAccountClick: (id: String) -> Unit,
    onAccountDndClick: (id: String) -> Unit,
    onDndCheckClick: () -> Unit,
) {
    Row(
        modifier = Modifier.padding(
            horizontal = 16.dp,
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = rememberString(TextKey.accounts),
            color = AcroTheme.colors.onBackground,
            style = MaterialTheme.typography.labelLarge,
        )
        // The weighted spacer takes the leftover width, so the switch sits at the far end of the
        // header.
        Spacer(modifier = Modifier.weight(1f))
        AcroSwitch(
            checked = dndEnabled,
            appearance = AcroSwitchDefaults.primary(),
            onCheckedChange = { onDndCheckClick() },
            icon = R.drawable.ic_dnd_circle,
        )
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        accounts.forEach { account ->
            AccountDrawerListItem(
                account = account,
                dndEnabled = !dndEnabled,
                onClick = onAccountClick,
                onDndClick = onAccountDndClick,
            )
        }
    }
}

/**
 * One account row; a tap anywhere on it reports account.id through onClick, and its DND checkbox
 * is shown only when dndEnabled is true.
 */
@Composable
internal fun AccountDrawerListItem(
    account: HomeAccountEntry,
    dndEnabled: Boolean,
    onClick: (id: String) -> Unit,
    onDndClick: (id: String) -> Unit,
) {
    Row(
        modifier = Modifier.clickable { onClick(account.id) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(modifier = Modifier.width(16.dp))
        Icon(
            painter = painterResource(id = R.drawable.ic_checkmark),
            contentDescription = rememberString(TextKey.account),
            modifier = Modifier
                .size(24.dp)
                .alpha(if (account.default) 1f else 0f),
            tint = AcroTheme.colors.onSurface,
        )
        Spacer(modifier = Modifier.width(16.dp))
        // The fixed 58dp height keeps every row the same height whether or not a balance line is
        // shown.
        Column(
            modifier = Modifier.height(58.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Together with the weighted spacer after the details, this splits the free height
            // evenly, so the details sit vertically centered above the divider at the bottom.
            Spacer(modifier = Modifier.weight(1f))
            AccountDetailsRow(
                entry = account,
                dndEnabled = dndEnabled,
                onDndClick = onDndClick
            )
            Spacer(modifier = Modifier.weight(1f))
            HorizontalDivider(
                color = AcroTheme.colors.inverseSurface
            )
        }
    }
}

/**
 * Shows the account name, an optional balance line and, when dndEnabled is true, a checkbox
 * reflecting entry.dndActive, pushed to the right edge by the weighted spacer.
 */
@Composable
private fun AccountDetailsRow(
    entry: HomeAccountEntry,
    dndEnabled: Boolean,
    onDndClick: (id: String) -> Unit,
) {
    Row(
        modifier = Modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = entry.name,
                color = if (entry.default) AcroTheme.colors.onSurface else AcroTheme.colors.onBackground,
                style = MaterialTheme.typography.bodyLarge,
            )
            // Without a balance the column holds only the name, and the surrounding spacers
            // re-center it.
            if (entry.balance != null) {
                Text(
                    text = entry.balance,
                    color = AcroTheme.colors.onBackground,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        if (dndEnabled) {
            AcroIconCheckbox(
                checked = entry.dndActive,
                icon = R.drawable.ic_dnd_circle,
                checkedContentDescription = rememberString(TextKey.do_not_disturb_turned_on),
                unCheckedContentDescription = rememberString(TextKey.do_not_disturb_turned_off),
                modifier = Modifier.size(30.dp),
                onCheckedChange = { onDndClick(entry.id) }
            )
        }
        // This 16dp right margin mirrors the leading spacers in AccountDrawerListItem.
        Spacer(modifier = Modifier.width(16.dp))
    }
}

/**
 * Previews the list in the light and dark setups with two accounts, one of them default. Because
 * dndEnabled is false, both rows show their checkbox, and one is checked.
 */
@Composable
private fun HomeAccountsListPreview(
    @PreviewParameter(PreviewLightDark::class)
    setup: PreviewSetup.() -> Unit,
) = preview(
    {
        setup()
        // Registers text for each TextKey read through rememberString in this file, so the preview
        // shows readable labels.
        translationsFromTranslationKeys(
            TextKey.accounts to "Accounts",
            TextKey.do_not_disturb_turned_on to "Do Not Disturb Turned On",
            TextKey.do_not_disturb_turned_off to "Do Not Disturb Turned Off",
            TextKey.account to "Account",
        )
    }
) {
    Column {
        HomeAccountsList(
            dndEnabled = false,
            accounts = listOf(
                HomeAccountEntry(
                    id = "1234567890",
                    name = "John Doe",
                    default = true,
                    balance = "$100.00",
                    dndActive = false,
                ),
                HomeAccountEntry(
                    id = "12345678900",
                    name = "Jane Doe",
                    default = false,
                    balance = "$1293.00",
                    dndActive = true,
                ),
            ),
            onAccountClick = {},
            onAccountDndClick = {},
            onDndCheckClick = {},
        )
    }
}
