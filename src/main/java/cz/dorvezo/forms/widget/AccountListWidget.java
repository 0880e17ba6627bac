/*
 * Lists the engine's accounts under an optional title, one tappable row per account, each labelled
 * with its name or else its raw id. The rows come from the account ids read when createView runs;
 * nothing in this class rebuilds them later. A tap sends a single-destination navigation request
 * for that account's edit screen.
 */
package cz.dorvezo.forms.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.forms.activity.AccountActivity;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.util.AccountUtil;
import cz.dorvezo.util.ViewUtil;

/**
 * The engine's accounts, one row each (the account's title, else its username), under the
 * widget's title; a tap on a row opens that account's settings form.
 */
public class AccountListWidget extends Widget
{
    public AccountListWidget(Context context, @Nullable Json.Dict desc)
    {
        super(context, desc);
    }

    @Override
    protected View createView(GuiAbstractScreen<?> screen)
    {
        final LinearLayout parent = createParentLayout(screen);
        final View title = createTitleView(screen);
        if (title != null)
            parent.addView(title);
        final int padding = AndroidUtil.getDimension(R.dimen.parent_layout_top_padding);
        // An empty account list leaves only the title, or an empty layout when there is no title.
        for (String accountId : Instance.Registration.getAccounts()) {
            final TextView row = ViewUtil.API.createTextView(screen, R.attr.settingsTitleTextStyle);
            // Accounts without a name show their id.
            row.setText(AccountUtil.getAccountName(accountId).orElse(accountId));
            // Only the top and bottom get padding, with the same dimension other form rows use.
            row.setPadding(0, padding, 0, padding);
            // The lambda keeps its own accountId, so each row opens the account it shows.
            row.setOnClickListener(v -> screen.getAppNavigator().navigateTo(
                    NavigationRequest.ofSingleDestination(AccountActivity.editAccount(screen, accountId))));
            parent.addView(row);
        }
        return parent;
    }
}
