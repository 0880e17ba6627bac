/*
 * Screen for inviting contacts. The user picks recipients in an address view backed by a contacts
 * data source, types a message in the bottom view and taps invite. onInviteButtonClicked checks
 * recipients, message text and network, then shows a blocking progress dialog. It then passes the
 * recipients' generic URIs and the text to the smart-contacts invite call, with this activity as
 * callback. onInviteResponse hides the dialog; in "sms" invitation mode it opens the SMS composer
 * for invitees whose status marks them sent or queued, otherwise it shows a toast, and in both
 * cases it then closes without a result.
 */
package cz.dorvezo.softphone.invite;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.Json;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.android.routes.InviteFriends;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.callback.InviteCallback;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.network.Network;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.contact.ContactLoaderDataSource;
import cz.dorvezo.softphone.contact.ContactPickerFilters;
import cz.dorvezo.softphone.contact.ContactsDataSource;
import cz.dorvezo.softphone.invite.mvxview.InviteFriendsBottomViewMvx;
import cz.dorvezo.softphone.invite.mvxview.InviteFriendsBottomViewMvxImpl;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvx;
import cz.dorvezo.softphone.message.mvxview.AddressViewMvxImpl;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.Util;
import cz.dorvezo.util.ViewUtil;

import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;

/**
 * Listens to both sub-views and is also the InviteCallback that receives the reply to the invite
 * request.
 */
public class InviteFriendsActivity extends GuiAbstractScreen<InviteFriends> implements AddressViewMvx.Listener, InviteFriendsBottomViewMvx.Listener, InviteCallback {

    private AddressViewMvxImpl mAddressView;
    private InviteFriendsBottomViewMvx mMessageTextView;
    private ProgressDialog mProgressDialog;

    private final ThemeRepository mThemeRepository;

    @Inject
    public InviteFriendsActivity(
            final ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    @Override
    protected void onCreate(InviteFriends action, Bundle savedInstanceState) {
        super.onCreate(action, savedInstanceState);

        setContentView(R.layout.invite_friends);

        ContactPickerFilters filters = new ContactPickerFilters();
        // Uses the picker's current contact source and falls back to the address book when none is
        // set. The source is narrowed with the WithUri content filter, matching the genericUri
        // values sent later.
        ContactFilter selectedFilter = filters.getCurrent() != null ? filters.getCurrent() : ContactFilter.ADDRESS_BOOK;
        ContactsDataSource dataSource = new ContactLoaderDataSource().withContactSourceFilter(selectedFilter)
                .withContactContentFilters(ContactContentFilter.WithUri);
        mAddressView = new AddressViewMvxImpl(this, (ViewGroup) findViewById(R.id.addressView), dataSource, filters, ImageLoader.create(this));
        mAddressView.registerListener(this);
        mAddressView.showAddressInputEdit(getInsetsController());
        // A phone number given in the route is added as the first recipient; null or empty values
        // are skipped by TextUtils.isEmpty.
        String phoneNumber = action.getPhoneNumber();
        if (!TextUtils.isEmpty(phoneNumber)) {
            mAddressView.addRecipient(phoneNumber);
        }

        mMessageTextView = new InviteFriendsBottomViewMvxImpl(this, (ViewGroup) findViewById(R.id.bottom_container));
        mMessageTextView.registerListener(this);

        // In "none" mode the message input is hidden and focus from the address view stays on the
        // address input; in any other mode it moves down to the message text.
        if (GuiSoftphonePreferences.instance().invitationMode.get().equals("none")) {
            mMessageTextView.setTextInputVisibility(View.GONE);
            mAddressView.setNextFocusDown(R.id.address_input);
        } else {
            mAddressView.setNextFocusDown(R.id.invite_message_text);
        }

        // Created once and reused for each attempt. It is not cancelable, so only onInviteResponse
        // or a null invite result hides it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setTitle(Util.getFontSpannableString(getString(R.string.sending_invite)));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);

        // observe(this, ...) ties both colour listeners to this activity's lifecycle, so colour
        // changes are applied only while it is alive.
        mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackground).observe(this, color -> {
            findViewById(R.id.bottom_container).setBackgroundColor(color);
            findViewById(R.id.address_layout).setBackgroundColor(color);
        });

        mThemeRepository.getColorLiveData(Theme.Colors.Toolbar).observe(this, color -> {
            ((TextView) findViewById(R.id.invite_button)).setTextColor(color);
            ViewUtil.applyTextColorToAllTextViews(findViewById(R.id.address_layout), color);
        });
    }

    @Override
    public void onInviteButtonClicked() {
        // The checks run in order: recipients, message text, then connectivity. The first one that
        // fails shows a long toast and returns before any dialog or request.
        Set<StreamParty> recipients = mAddressView.getRecipients();
        if (recipients.isEmpty()) {
            Toast.makeText(this, getString(R.string.add_invite_contacts), Toast.LENGTH_LONG).show();
            return;
        }
        if (TextUtils.isEmpty(mMessageTextView.getTextInputText())) {
            Toast.makeText(this, getString(cz.dorvezo.gui.R.string.enter_invite_message), Toast.LENGTH_LONG).show();
            return;
        }
        if (Instance.Network.get() == Network.None) {
            Toast.makeText(this, getString(R.string.no_connectivity_message), Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is shown before the request starts. If invite returns null, the dialog is
        // hidden at once and the screen stays open for another try.
        mProgressDialog.show();

        if (Instance.Contacts.Smart.invite(
                recipients.stream().map(recipient -> recipient.genericUri).toArray(String[]::new),
                mMessageTextView.getTextInputText(),
                this
        ) == null) mProgressDialog.hide();
    }

    @Override
    public void onRecipientViewsChanged() {
        /* no-op */
    }

    @Override
    public void onInviteResponse(String handlerName, Json.Array statuses) {
        mProgressDialog.hide();
        // In sms mode the response only decides who gets the message; the text itself goes out
        // through the SMS composer opened in openSmsWindow.
        if (GuiSoftphonePreferences.instance().invitationMode.get().equals("sms")) {
            StringBuilder sentInvitees = new StringBuilder();
            Iterator iterator = statuses.iterator();
            while (iterator.hasNext()) {
                Json.Dict dictt = ((Json) iterator.next()).asDict();
                String statusText = dictt.get("status").asString();
                // Status comparison ignores case. Only these three statuses count, so an invitee
                // with any other status is left out of the SMS.
                if (statusText.equalsIgnoreCase("WAITING_FOR_SENDING")
                        || statusText.equalsIgnoreCase("SENT")
                        || statusText.equalsIgnoreCase("SENT_JUST_VIA_MOBILE")) {
                    sentInvitees.append(dictt.get("invitee")).append(",");
                }
            }
            // Each kept invitee is followed by a comma, so the last character is cut: kept
            // invitees a and b give "a,b," and then "a,b". If none were kept, the builder is empty
            // and no SMS window opens.
            if (sentInvitees.length() > 1) {
                sentInvitees.delete(sentInvitees.length() - 1, sentInvitees.length());
                openSmsWindow(sentInvitees.toString());
            }
        } else {
            Toast.makeText(this, getString(R.string.invitation_sent), Toast.LENGTH_LONG).show();
        }
        // Reached on every branch, so the screen closes even right after the SMS composer is
        // launched.
        finishWithoutResult();
    }


    private void openSmsWindow(String receivers) {
        // When Utils.canSendSms() is false, only a toast is shown. Otherwise an smsto: URI holding
        // the comma-joined receivers, with the current message as sms_body, starts an
        // ACTION_SENDTO intent.
        if (Utils.canSendSms()) {
            Uri uri = Uri.parse("smsto:" + receivers);
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
            intent.putExtra("sms_body", mMessageTextView.getTextInputText());
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.device_donot_support_sms), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back leaves without a result, the same way the screen ends after an invite response.
     */
    @Override
    public void onBackClick() {
        finishWithoutResult();
    }

}
