/*
 * Shows contact-source rows, each with a sign-in or sign-out control and a short summary of the
 * source's settings. Binding a type-2 row first sets up its login control, then fills the
 * description from GuiPreferences for the "ws" and "dav" sources. Binding stores the source's
 * value string as the login container's tag, and the click handler reads that tag back, so the tag
 * is the only link between a bound row and what a click acts on. A click logs in at once when the
 * source is logged out; otherwise it asks for confirmation before logging out.
 */
package cz.dorvezo.settings;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import cz.dorvezo.forms.widget.ContactSourcesWidget;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.contacts.LoginState;
import cz.dorvezo.libsoftphone.internal.contacts.ContactsUtil;
import cz.dorvezo.preferences.GuiPreferences;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;

public class ContactSourceAdapter extends ItemAdapter {

    /**
     * Kept for reading strings and colors while binding.
     */
    private final Context mContext;

    /**
     * Holder for source rows. Its login container already holds the inflated status layout,
     * because createItemViewHolder adds it before calling this constructor, so the login_status
     * lookup finds it.
     */
    public class ContactSourceViewHolder extends DraggableViewHolder {
        private View mLoginView;
        private TextView mLoginStatusTextView;

        public ContactSourceViewHolder(View itemView) {
            super(itemView);

            mLoginView = itemView.findViewById(R.id.login_container);
            mLoginStatusTextView = itemView.findViewById(R.id.login_status);
            // The clicked container is passed on so handleLogin can read the tag that the latest
            // bind set on it.
            mLoginView.setOnClickListener(v -> handleLogin(v, this));
        }

    }

    public ContactSourceAdapter(Context context, OnDragStartListener startListener, String headerText, String footerText, ItemClickedListener itemClickedListener) {
        super(context, startListener, headerText, footerText, itemClickedListener);
        mContext = context;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Only type-2 rows are cast to ContactSourceViewHolder; rows of other types keep whatever
        // the base class bound.
        if (getItemViewType(position) == 2) {

            ContactSourceViewHolder itemViewHolder = (ContactSourceViewHolder) holder;
            // Holders are recycled, so the login tag and visibility are reset on every bind rather
            // than only once.
            fixItemLoginStatus(itemViewHolder, position);
            ContactSourcesWidget.Item item = (ContactSourcesWidget.Item) mItems.get(position).data;
            if (item != null) {
                // Values other than "ws" and "dav" keep the description and color that the base
                // class bound.
                switch (item.getValue()) {
                    case "ws":
                        // A null or empty URL marks the row in red as needing configuration.
                        if (TextUtils.isEmpty(GuiPreferences.instance().wsContactsUrl.get())) {
                            itemViewHolder.descriptionView.setText(R.string.configuration_needed);
                            itemViewHolder.descriptionView.setTextColor(Color.RED);
                        } else {
                            // The secondary color is set again because a recycled holder may still
                            // show the red of an unconfigured row.
                            itemViewHolder.descriptionView.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text_color));
                            String webServiceName = mContext.getString(cz.dorvezo.libsoftphone.R.string.dorvezo_contact_source_webservice);
                            // A non-empty configured name wins; otherwise the domain taken from
                            // the URL is shown.
                            if (!TextUtils.isEmpty(webServiceName)) {
                                itemViewHolder.descriptionView.setText(webServiceName);
                            } else {
                                itemViewHolder.descriptionView.setText(Util.getDomainFromUri(GuiPreferences.instance().wsContactsUrl.get()));
                            }
                        }
                        break;
                    case "dav":
                        if (TextUtils.isEmpty(GuiPreferences.instance().cardDavPrincipalUrl.get())) {
                            itemViewHolder.descriptionView.setText(R.string.configuration_needed);
                            itemViewHolder.descriptionView.setTextColor(Color.RED);
                        } else {
                            itemViewHolder.descriptionView.setTextColor(ContextCompat.getColor(mContext, R.color.secondary_text_color));
                            StringBuilder sb = new StringBuilder();
                            // The username is optional: "user" gives "user@" followed by the
                            // domain, and with no username only the domain is shown.
                            if (!TextUtils.isEmpty(GuiPreferences.instance().cardDavUsername.get())) {
                                sb.append(GuiPreferences.instance().cardDavUsername.get());
                                sb.append("@");
                            }
                            sb.append(Util.getDomainFromUri(GuiPreferences.instance().cardDavPrincipalUrl.get()));
                            itemViewHolder.descriptionView.setText(sb.toString());
                        }
                        break;
                }


            }
        }
    }

    @Override
    protected DraggableViewHolder createItemViewHolder(View itemView) {
        // The status layout is inflated without a parent and then added, so it goes into
        // login_container with default layout params.
        FrameLayout loginContainer = itemView.findViewById(R.id.login_container);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contact_source_login_status, null);
        loginContainer.addView(view);
        return new ContactSourceViewHolder(itemView);
    }

    /**
     * A LoggedOut state shows "sign in" with the login icon, and any other state shows "sign out"
     * with the logout icon. The container is always made visible; this runs on bind and again
     * after a confirmed logout.
     */
    private void updateLoginStatusText(ContactSourceViewHolder holder, ContactSourceType type) {
        LoginState loginState = ContactsUtil.getLoginState(type);
        holder.mLoginStatusTextView.setText(loginState == LoginState.LoggedOut ? R.string.sign_in : R.string.source_sign_out);
        Drawable drawable = loginState == LoginState.LoggedOut ? ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_login, null)
                : ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.ic_logout, null);
        holder.mLoginStatusTextView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        holder.mLoginView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only if the item exists, wants a login status and its value maps to a
     * ContactSourceType; only then is the value stored as the tag.
     */
    private boolean updateLoginStatusText(ContactSourceViewHolder holder, int position) {
        ContactSourcesWidget.Item item = (ContactSourcesWidget.Item) mItems.get(position).data;
        if (item != null && item.isShowLoginStatus()) {
            String sourceName = item.getValue();
            ContactSourceType sourceType = ContactSourceType.from(sourceName);
            if (sourceType == null) {
                return false;
            }
            updateLoginStatusText(holder, sourceType);
            holder.mLoginView.setTag(sourceName);
            return true;
        }

        return false;
    }

    /**
     * When the row has no login status, the tag is cleared so a click on a recycled holder can't
     * act on a source it showed before. Nothing changes if the status text view was not found.
     */
    private void fixItemLoginStatus(final ContactSourceViewHolder holder, int position) {
        if (holder.mLoginStatusTextView != null && !updateLoginStatusText(holder, position)) {
            holder.mLoginView.setTag(null);
            holder.mLoginView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing when the tag is null or names no known source type. The state is read again at
     * click time, not taken from the last bind.
     */
    private void handleLogin(final View view, final ContactSourceViewHolder holder) {
        String sourceName = (String) view.getTag();
        if (sourceName != null) {
            ContactSourceType type = ContactSourceType.from(sourceName);
            if (type != null) {
                LoginState state = ContactsUtil.getLoginState(type);
                if (state == LoginState.LoggedOut) {
                    ContactsUtil.logIn(type);
                } else {
                    // Only OK logs out; Cancel just closes the dialog.
                    AlertDialog dialog = new AlertDialog.Builder(view.getContext())
                            .setTitle(R.string.source_sign_out)
                            .setMessage(R.string.source_sign_out_msg)
                            .setPositiveButton(android.R.string.ok, (d, which) -> {
                                ContactsUtil.logOut(type);
                                d.dismiss();
                                // Refreshes this holder's label right after logout, using the type
                                // captured at click time, without waiting for a rebind.
                                updateLoginStatusText(holder, type);
                            })
                            .setNegativeButton(android.R.string.cancel, (d, which) -> {
                                d.dismiss();
                            })
                            .create();
                    ViewUtil.setDialogShowListener(dialog);
                    dialog.show();
                }
            }
        }
    }
}
