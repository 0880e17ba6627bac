/*
 * Builds the recipient bar of a compose screen: a back button, an optional contact-source filter,
 * a flow of recipient bubbles ending in a text input, and a contact list filled from a
 * ContactsDataSource. Typed text is debounced into contact searches, and a typed ", " separator,
 * Enter, or loss of focus turns the text into recipients. Recipients live in an insertion-ordered
 * set inside InternalLiveData. Each add, update or remove goes through updateValue and then
 * updateAddressView, which rebuilds every bubble and notifies listeners. Picking a contact with
 * several phones opens a dialog to choose one number, and toolbar theme colors arrive through
 * observed LiveData.
 */
package cz.dorvezo.softphone.message.mvxview;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import com.google.common.collect.Iterables;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.android.data.screen.decor.SystemBarsVisibility;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.common.viewmvx.BaseObservableViewMvx;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilter;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener;
import cz.dorvezo.softphone.contact.ContactAdapter;
import cz.dorvezo.softphone.contact.ContactListView;
import cz.dorvezo.softphone.contact.ContactPickerFilters;
import cz.dorvezo.softphone.contact.ContactSearchQuery;
import cz.dorvezo.softphone.contact.ContactsDataSource;
import cz.dorvezo.softphone.contact.PhoneNumberAdapter;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.message.AddressEditText;
import cz.dorvezo.softphone.message.AddressLayout;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.ImageButton;
import cz.dorvezo.util.InternalLiveData;
import cz.dorvezo.util.Units;
import cz.dorvezo.util.ViewUtil;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;

public class AddressViewMvxImpl extends BaseObservableViewMvx<AddressViewMvx.Listener> implements AddressViewMvx, ContactAdapter.OnContactClicked {

    /**
     * This separator splits text in selectRecipient, and when typed it commits the text before it;
     * String.split reads it as a regex, but ", " has no special characters.
     */
    public static final String RECIPIENT_SEPARATE_SHOW = ", ";
    /**
     * Upper bound on results passed in each ContactSearchQuery.
     */
    private static final int SEARCH_LIMIT = 50;
    private static final Log LOG = new Log(AddressViewMvxImpl.class);
    /**
     * Pixel height, converted from dp, above which the recipient scroll area stops wrapping and is
     * fixed; the global layout listener applies it.
     */
    private static final int MAX_ADDRESS_VIEW_HEIGHT = Units.dp(140.0F);

    private final ThemeRepository mThemeRepository;
    private final LayoutInflater mInflater;
    private final ContactAdapter mAdapter;
    private final ImageLoader mImageLoader;
    /**
     * LinkedHashSet keeps insertion order, so the last element is the newest recipient, which the
     * Delete key removes; sets are changed in place through updateValue.
     */
    private final InternalLiveData<Set<StreamParty>> mRecipients;
    private final InputMethodManager mInputMethodManager;
    private final ContactListView mContactList;
    private final TextView mContactFilter;
    private final ScrollView mScrollView;
    private final TextView mRecipientsView;
    private final AddressEditText mAddressInput;
    private final View mAddressContainerView;
    private final int mColor;
    private final ImageButton mBackButton;
    private final ContactsDataSource mContactsDataSource;
    private AddressLayout mAddressLayout;
    /**
     * Height last applied to the scroll view; its starting 0 differs from both WRAP_CONTENT and
     * the cap, so the first layout pass always applies a height.
     */
    private int mLastAddressViewHeight;
    /**
     * Pending debounced search, kept so each text change can cancel the previous one before it
     * runs.
     */
    private Runnable mSearchRunnable;

    View.OnClickListener mBackClickListener = v -> {
        for (Listener listener : getListeners()) {
            listener.onBackClick();
        }
    };

    public AddressViewMvxImpl(Context context,
                              ViewGroup parent,
                              ContactsDataSource contactsDataSource,
                              ContactPickerFilters pickerFilters,
                              ImageLoader imageLoader) {
        // The view is not injected, so the theme repository comes from the application-level entry
        // point.
        mThemeRepository = EntryPointAccessors.fromApplication(context.getApplicationContext(),
                AddressViewMvxImplEntryPoint.class).getThemeRepository();

        mInflater = LayoutInflater.from(context);

        // With a non-null parent, LayoutInflater attaches the layout to it and returns the parent,
        // so the root view here is the parent.
        setRootView(mInflater.inflate(R.layout.address_layout, parent));
        mContactsDataSource = contactsDataSource;
        mAdapter = new ContactAdapter(context, mThemeRepository, imageLoader, contactsDataSource);
        // Rows only act as pickers; taps come back through onContactClicked.
        mAdapter.setShowActions(false);
        mAdapter.setOnContactClicked(this);

        mImageLoader = imageLoader;

        // Starts as an empty set so the requireNonNull reads further down have a value from the
        // start.
        mRecipients = new InternalLiveData<>(new LinkedHashSet<>());

        mInputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        final ImageButton backButton = mBackButton = findViewById(R.id.back_btn);
        final AddressEditText addressInput = mAddressInput = findViewById(R.id.address_input);
        mAddressContainerView = findViewById(R.id.address_container);
        mAddressLayout = findViewById(R.id.addressbar);
        mContactList = findViewById(R.id.contactListView);
        mRecipientsView = findViewById(R.id.address_text);
        mContactFilter = findViewById(R.id.button_contact_filter);
        mScrollView = findViewById(R.id.addressbar_scrollview);

        mContactList.setAdapter(mAdapter);

        mColor = getColor(R.color.address_bubble_bg);

        backButton.setBackgroundRippleColor(getColor(R.color.call_action_button_pressed_bg), 1);
        backButton.setIconDrawable(DrawableUtil.getRtlMirroredDrawable(getDrawable(cz.dorvezo.gui.R.drawable.ic_arrow_back_24dp)));
        backButton.setOnClickListener(mBackClickListener);

        mRecipientsView.setOnClickListener(v -> showRecipientsInBubble());

        // Cap the recipients area height; below the cap it wraps its content
        mScrollView.getViewTreeObserver()
                .addOnGlobalLayoutListener(() -> {
                    // The decision reads the bubble layout's height, not the scroll view's own.
                    // Example with a 140dp cap: a 100dp layout gives WRAP_CONTENT, while a 200dp
                    // layout fixes the scroll view at 140dp and lets it scroll.
                    int addressViewHeight = mAddressLayout.getHeight() < MAX_ADDRESS_VIEW_HEIGHT ? ViewGroup.LayoutParams.WRAP_CONTENT : MAX_ADDRESS_VIEW_HEIGHT;
                    // Layout is requested only when the height changes, so this listener does not
                    // force a new layout pass every time it fires.
                    if (mLastAddressViewHeight != addressViewHeight) {
                        mScrollView.getLayoutParams().height = addressViewHeight;
                        mScrollView.requestLayout();
                    }
                    mLastAddressViewHeight = addressViewHeight;
                });

        addressInput.setOnClickListener(v -> showContactList(true));

        // Losing focus commits the typed text and gaining focus shows the soft keyboard. Both run
        // posted, after the focus change has finished.
        addressInput.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                addressInput.post(this::selectRecipient);
            } else {
                addressInput.post(() -> mInputMethodManager.showSoftInput(addressInput, InputMethodManager.SHOW_IMPLICIT));
            }
        });
        addressInput.setOnSoftKeyListener(event -> {
            // Only ACTION_DOWN is handled, so each key press acts once: Enter or gamepad A commits
            // the text, and Delete may remove the last bubble.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_BUTTON_A:
                        selectRecipient();
                        break;
                    case KeyEvent.KEYCODE_DEL:
                        handleDelKey();
                        break;
                }
            }

        });

        addressInput.addTextChangedListener(new TextChangedListener() {

            // Text handled last; a repeat notification with identical text is ignored.
            String previousQuery = "";

            @Override
            public void onChanged(String text) {
                if (text.equals(previousQuery)) {
                    return;
                }
                // Cancelling the previous search means only text left unchanged for the 200 ms
                // delay is actually searched.
                AndroidUtil.handler.removeCallbacks(mSearchRunnable);

                // Empty text leaves the list's visibility unchanged; it never hides the list here.
                if (!TextUtils.isEmpty(text)) {
                    showContactList(true);
                }

                // A typed separator commits the text before it as a recipient
                int index = text.lastIndexOf(RECIPIENT_SEPARATE_SHOW);
                // Without a separator a delayed search is scheduled. Otherwise everything before
                // the last separator is added as one address: "bob, " gives index 3, adds "bob",
                // and clears the input.
                if (index == -1) {
                    mSearchRunnable = () -> contactsDataSource.searchContacts(new ContactSearchQuery(text, SEARCH_LIMIT));

                    AndroidUtil.handler.postDelayed(mSearchRunnable, 200);
                } else {
                    String address = text.substring(0, index);
                    if (!TextUtils.isEmpty(address)) {
                        addRecipient(address);
                    }
                    mAddressInput.setText("");
                }

                // Records the raw text, including text that held a separator and was then cleared.
                previousQuery = text;
                mAddressInput.requestLayout();
            }
        });

        RelativeLayout.LayoutParams addressInputLayoutParams = (RelativeLayout.LayoutParams) mAddressContainerView.getLayoutParams();

        // With several contact sources the filter button shows and the address container sits
        // below it. Otherwise the button is hidden, the back button is vertically centred, and the
        // container sits after it.
        if (pickerFilters.isMultipleContactSources()) {
            ContactFilter filter = pickerFilters.getCurrent();
            mContactFilter.setVisibility(View.VISIBLE);
            mContactFilter.setText(filter != null ? filter.getLabel() : getString(cz.dorvezo.gui.R.string.select));
            addressInputLayoutParams.addRule(RelativeLayout.BELOW, R.id.button_contact_filter);

            mContactFilter.setOnClickListener(view -> {
                // Checked again at click time because the filter state may have changed since
                // construction.
                if (!pickerFilters.isMultipleContactSources()) return;

                PopupMenu menu = new PopupMenu(getContext(), view);
                pickerFilters.populateMenu(menu.getMenu());
                ViewUtil.API.applyFontToMenu(menu.getMenu(), true);

                menu.setOnMenuItemClickListener(item -> {
                    // The source filter changes first and the current text is searched again at
                    // once, without the debounce, so the list matches the new source.
                    mContactsDataSource.setContactSourceFilter(pickerFilters.filterFromMenuItemId(item.getItemId()));

                    final String text = addressInput.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        contactsDataSource.searchContacts(new ContactSearchQuery(text, SEARCH_LIMIT));
                    }

                    mContactFilter.setText(item.toString());
                    return true;
                });

                menu.show();
            });
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            backButton.setLayoutParams(params);
            addressInputLayoutParams.addRule(RelativeLayout.END_OF, R.id.back_btn);
            mContactFilter.setVisibility(View.GONE);
        }

        mAddressContainerView.setLayoutParams(addressInputLayoutParams);

        // The toolbar foreground color tints the input text, hint and cursor, the recipients text,
        // the filter label and the back icon.
        mThemeRepository.getColorLiveData(Theme.Colors.Toolbar)
                .observe(this, color -> {
                    mAddressInput.setTextColor(color);
                    mAddressInput.setHintTextColor(color);
                    mRecipientsView.setTextColor(color);
                    mContactFilter.setTextColor(color);
                    backButton.setIconDrawableColor(color);
                    ViewUtil.setTextCursorColor(mAddressInput, color);
                });

        mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackground)
                .observe(this, color -> {
                    getRootView().setBackgroundColor(color);
                    mAddressLayout.setBackgroundColor(color);
                });
    }

    /**
     * Each separator-delimited part is added on its own, and parts that createRecipient rejects
     * are dropped. The input is cleared only when it held text.
     */
    private void selectRecipient() {
        String query = mAddressInput.getText().toString();
        if (!TextUtils.isEmpty(query)) {
            for (String uri : query.split(RECIPIENT_SEPARATE_SHOW)) {
                addRecipient(uri);
            }
            mAddressInput.setText("");
        }
    }

    /**
     * Every bubble is rebuilt from the current set inside an animated transition, and the input is
     * appended last so it follows the bubbles. The "To" hint shows only when the input is the sole
     * child, meaning there are no recipients.
     */
    private void updateAddressView() {
        TransitionManager.beginDelayedTransition(mAddressLayout, new TransitionSet().addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform())
                .addTransition(new Fade())
                .setDuration(250));
        mAddressLayout.removeAllViews();

        Objects.requireNonNull(mRecipients.getValue())
                .stream()
                .map(this::createRecipientsBubble)
                .forEach(view -> mAddressLayout.addView(view));

        mAddressLayout.addView(mAddressInput);
        if (mAddressLayout.getChildCount() > 1) {
            mAddressInput.setHint("");
        } else {
            mAddressInput.setHint(getString(R.string.lbl_to));
        }
        for (Listener l : getListeners()) {
            l.onRecipientViewsChanged();
        }
    }

    private View createRecipientsBubble(StreamParty party) {
        // Inflated without a parent because the caller adds the view to mAddressLayout.
        View view = mInflater.inflate(R.layout.address_bubble, null);

        TextView nameView = view.findViewById(R.id.name_view);
        TextView numberView = view.findViewById(R.id.number_view);
        ImageView photoView = view.findViewById(R.id.photo_view);
        ImageView clearIcon = view.findViewById(R.id.clear_icon);

        view.setBackground(DrawableUtil.getRoundRect(mColor, Units.dp(15)));

        // Clears any earlier image request on this view before loading the avatar.
        mImageLoader.clear(photoView);

        mImageLoader.asStreamPartyAvatar(party, new ImageLoader.AvatarParams(false))
                .placeholder(DrawableUtil.getDefaultAvatarForStreamParty(party))
                .circleCrop()
                .into(photoView);

        String name = party.displayName != null ? party.displayName : "";

        ResolvedPeerAddress peerAddress = new ResolvedPeerAddress(party.getCurrentTransportUri());

        String humanReadable = peerAddress.getHumanReadable();

        // A Contact is built only when the party carries a contactId. The number row and the tap
        // to change numbers appear only when that contact has more than one phone.
        Contact contact = party.contactId != null ? Contact.create(party.contactId, name, party.genericUri) : null;
        boolean hasMultiplePhones = contact != null && contact.getPhones().size() > 1;

        nameView.setText(name);

        numberView.setVisibility(hasMultiplePhones ? View.VISIBLE : View.GONE);
        numberView.setText(humanReadable);

        // The bubble is clickable in every case, but only multi-phone bubbles get a click action.
        view.setClickable(true);
        if (hasMultiplePhones) {
            view.setOnClickListener(v -> displayContactListDialog(contact));
        }

        // Focus returns to the input so typing and Delete keep working after a removal.
        clearIcon.setOnClickListener(v -> {
            removeRecipient(party);
            mAddressInput.requestFocus();
        });

        return view;
    }

    @Override
    public void addRecipient(String uri) {
        StreamParty recipient = createRecipient(uri);

        // Text that createRecipient rejects is ignored without notice.
        if (recipient == null) return;

        addRecipient(recipient);
    }

    /**
     * Removing and then adding moves an equal recipient to the end and stores the new instance, so
     * a re-added recipient becomes the newest one.
     */
    private void addRecipient(StreamParty recipient) {
        mRecipients.updateValue(rs -> {
            rs.remove(recipient);
            rs.add(recipient);
        });
        updateAddressView();
    }

    /**
     * The stored recipient equal to the update keeps its position in the set; only its current
     * transport URI is overwritten in place.
     */
    private void updateRecipient(StreamParty updated) {
        mRecipients.updateValue(rs -> rs.stream()
                .filter(rr -> rr.equals(updated))
                .findFirst()
                .ifPresent(rr -> rr.setCurrentTransportUri(updated.getCurrentTransportUri())));
        updateAddressView();
    }

    private void removeRecipient(StreamParty recipient) {
        mRecipients.updateValue(rs -> rs.remove(recipient));
        updateAddressView();
    }

    /**
     * Text is rejected when Utils.stripNumber of the trimmed text is empty; the StreamParty is
     * then built from the untrimmed original string.
     */
    private StreamParty createRecipient(String uri) {
        String trimmed = uri.trim();

        final String number = Utils.stripNumber(trimmed, trimmed);

        if (TextUtils.isEmpty(number)) {
            return null;
        }

        return Utils.getStreamParty(uri, null);
    }

    /**
     * A bubble is removed only while the input is focused and empty. getLast with a null default
     * covers an empty set.
     */
    private void handleDelKey() {
        if (mAddressInput.isFocused()) {
            String query = (mAddressInput.getText() != null ? mAddressInput.getText().toString() : "");

            if (query.isEmpty()) {
                StreamParty toRemove = Iterables.getLast(getRecipients(), null);

                if (toRemove != null) {
                    removeRecipient(toRemove);
                    mAddressInput.requestFocus();
                }
            }
        }
    }

    /**
     * Switches from the plain recipients text back to the bubble editor with the contact list
     * shown.
     */
    private void showRecipientsInBubble() {
        mAddressInput.requestFocus();
        mAddressLayout.setVisibility(View.VISIBLE);
        mRecipientsView.setVisibility(View.GONE);
        mContactList.setVisibility(View.VISIBLE);
    }

    @Override
    public Set<StreamParty> getRecipients() {
        return Objects.requireNonNull(mRecipients.getValue());
    }

    @Override
    public LiveData<Set<StreamParty>> observeRecipients() {
        return mRecipients;
    }

    public void setNextFocusDown(int view) {
        mAddressInput.setNextFocusDownId(view);
    }

    /**
     * Contacts without phones are ignored, a single phone is added directly, and several phones
     * open a chooser dialog.
     */
    @Override
    public void onContactClicked(Contact contact, ContactAdapter.ClickType clickType) {
        if (contact.getPhones() == null || contact.getPhones().isEmpty()) {
            return;
        }
        if (contact.getPhones().size() > 1) {
            displayContactListDialog(contact);
        } else {
            addRecipient(contact.getPhones().get(0).uri);
            mAddressInput.setText("");
            mAddressInput.requestFocus();
        }
    }

    /**
     * Shows the contact's phones. Choosing one that maps to a recipient already present updates
     * that recipient's number; otherwise it is added. Either way the input is cleared and
     * refocused and the dialog closes, even when the number is rejected.
     */
    private void displayContactListDialog(Contact contact) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View alertDialogView = mInflater.inflate(R.layout.contact_select, null);
        builder.setView(alertDialogView);
        ListView phoneList = alertDialogView.findViewById(R.id.phone_list);

        TextView contactName = alertDialogView.findViewById(R.id.contact_name);
        contactName.setText(contact.getDisplayName());

        phoneList.setAdapter(new PhoneNumberAdapter(getContext(), mThemeRepository, contact));
        AlertDialog phoneListDialog = builder.create();
        phoneList.setOnItemClickListener((parent, view, position, id) -> {
            StreamParty recipient = createRecipient(contact.getPhones().get(position).uri);
            if (recipient != null) {
                if (getRecipients().contains(recipient)) {
                    updateRecipient(recipient);
                } else {
                    addRecipient(contact.getPhones().get(position).uri);
                }
            }

            mAddressInput.setText("");
            mAddressInput.requestFocus();
            phoneListDialog.dismiss();
        });
        ViewUtil.setDialogShowListener(phoneListDialog);
        phoneListDialog.show();
    }

    @Override
    public void showContactList(boolean show) {
        if (mContactList != null) {
            mContactList.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showAddressInputEdit(DecorInsetsController decorInsetsController) {
        // Focuses the input and asks the decor controller to show the keyboard.
        mAddressInput.requestFocus();
        decorInsetsController.setImeVisibility(SystemBarsVisibility.Visible);
    }

    /**
     * Gives this view access to the ThemeRepository held in the singleton component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent.class)
    interface AddressViewMvxImplEntryPoint {
        ThemeRepository getThemeRepository();
    }
}
