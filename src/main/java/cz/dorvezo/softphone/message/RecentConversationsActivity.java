/*
 * Lets the user pick recipients, either recent conversation streams or contacts, and then forwards
 * messages or sends media to them. On creation it fetches one page of streams, takes the newest
 * visible message of each, merges in all drafts, and sorts the rows newest first. The sorted rows
 * go to the adapter under section headers. Taps toggle entries in mSelectedItems. A contact entry
 * also adds or removes its formatted phone numbers in mCanonicalNumbers, while a conversation
 * entry supplies its stream key when sending. The floating button either forwards message ids
 * through MessageHandler or opens a preview screen for media, depending on the forward data passed
 * in navigation.
 */
package cz.dorvezo.softphone.message;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.MenuProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.android.routes.MessagePreview;
import cz.dorvezo.android.routes.RecentConversations;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.event.history.EventPaging;
import cz.dorvezo.libsoftphone.event.history.EventQuery;
import cz.dorvezo.libsoftphone.event.history.StreamPaging;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.softphone.contact.ContactLoader;
import cz.dorvezo.softphone.contact.PhoneNumberAdapter;
import cz.dorvezo.softphone.message.data.MessageItem;
import cz.dorvezo.softphone.message.data.RCItem;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.ListView;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class RecentConversationsActivity extends cz.dorvezo.activity.GuiAbstractScreen<RecentConversations> implements SearchView.OnQueryTextListener, RecentConversationAdapter.Listener, MenuProvider {
    public static final Log LOG = new Log(RecentConversationsActivity.class);
    /**
     * Each stream row shows only its single newest message, so one event per query is enough.
     */
    public static final int EVENTS_PER_REQUEST = 1;
    /**
     * Page size for stream fetches; loadMessages uses it together with mOffset.
     */
    public static final int STREAMS_PER_REQUEST = 5;
    /**
     * Selection keyed by the id passed to onRCItemClicked, or by the contact hash for entries
     * typed into search; toggling the same key a second time removes the entry.
     */
    private final HashMap<Integer, RCItem> mSelectedItems = new HashMap<>();
    /**
     * Formatted numbers of the selected contacts. addNumberToListRecipients removes an existing
     * copy before appending, so each number appears at most once.
     */
    private final ArrayList<String> mCanonicalNumbers = new ArrayList<>();
    public static final int INDEX_NOT_FOUND = -1;
    public static final String RECIPIENT_SEPARATE_SHOW = ", ";

    private Toolbar mToolbar;
    private ListView mConversationList;
    private RecentConversationAdapter mRecentConversationAdapter;
    private ArrayList<RCItem> mItemsList;
    private List<MessageItem> mMessagesList;
    /**
     * Number of streams appended by insertMessageToMessageList without replacement; used as the
     * offset of the next page.
     */
    private int mOffset;

    private MenuItem mMenuItemAdd;
    private FloatingActionButton mForwardButton;
    private SearchView mSearchView;

    private RelativeLayout mSelectedLayout;
    private TextView mSelectedItemTextView;

    private final ThemeRepository mThemeRepository;
    private RecentConversations.ForwardData mForwardData;
    private NavigationResultLauncher<MessagePreview> mPreviewLauncher;
    private static final int SEARCH_LIMIT = 50;
    private Runnable mSearchRunnable;

    @Inject
    public RecentConversationsActivity(ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    /**
     * Orders newest first: with m1 at 1000 ms and m2 at 2000 ms, signum(2000 - 1000) is +1, so m2
     * sorts before m1. Taking the sign of the long difference avoids the overflow a plain int cast
     * could cause.
     */
    Comparator<MessageItem> mComparator = (m1, m2) -> Long.signum(m2.getTimestamp().toMilliseconds() - m1.getTimestamp().toMilliseconds());

    @Override
    protected void onCreate(RecentConversations navigation, Bundle savedInstanceState) {
        super.onCreate(navigation, savedInstanceState);
        // Must be read before initControls, which uses it to choose the title and the button icon.
        mForwardData = navigation.getForwardData();
        setContentView(R.layout.conversation_list_activity);
        initControls();
    }

    private void initControls() {
        mToolbar = findViewById(R.id.toolbar);
        mConversationList = findViewById(R.id.messages_list);
        mItemsList = new ArrayList<>();
        mMessagesList = new ArrayList<>();
        mOffset = 0;
        mConversationList.setFastScrollEnabled(true);
        final ImageLoader imageLoader = ImageLoader.create(this);
        mRecentConversationAdapter = new RecentConversationAdapter(mItemsList, this.getLayoutInflater(), imageLoader,
                new ContactLoader(false, ContactFilterHelper.getCurrentContactFilter(), ContactContentFilter.WithUri), this);
        mConversationList.setAdapter(mRecentConversationAdapter);

        // Messages data gets the "send to" title and the send icon; any other forward data gets
        // the forward wording.
        final boolean isSend = mForwardData instanceof RecentConversations.ForwardData.Messages;
        mToolbar.setTitle(getResources().getString(isSend ? cz.dorvezo.gui.R.string.send_to_title : cz.dorvezo.gui.R.string.forward_to_title));
        mToolbar.setNavigationOnClickListener(v -> finishWithoutResult());
        // The toolbar hosts the menu, so onCreateMenu inflates the search menu into it.
        getMenuHostDispatcher().attachHost(mToolbar);
        getMenuHostDispatcher().addMenuProvider(this);
        loadMessages();

        mSelectedLayout = findViewById(R.id.selection_layout);
        mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackgroundColor).observe(this, backgroundColor -> {
            mToolbar.setBackgroundColor(backgroundColor);
        });
        mSelectedItemTextView = findViewById(R.id.txt_selected_list);
        mForwardButton = findViewById(R.id.action_button);
        mForwardButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), isSend ? R.drawable.ic_send_white : R.drawable.ic_forward_white, null));
        mForwardButton.setOnClickListener(v -> onForwardClicked());

        // A successful preview closes this screen as well, without a result of its own.
        mPreviewLauncher = registerForNavigationResult(MessagePreview.Companion.getContract(), result -> {
            if (result.isSuccess()) {
                finishWithoutResult();
            }
        });
    }

    /**
     * Forward data of any other type makes the button do nothing.
     */
    private void onForwardClicked() {
        if (mForwardData instanceof RecentConversations.ForwardData.Messages) {
            forwardMessages((RecentConversations.ForwardData.Messages) mForwardData);
        } else if (mForwardData instanceof RecentConversations.ForwardData.MediaPreview) {
            forwardStreams((RecentConversations.ForwardData.MediaPreview) mForwardData);
        }
    }

    /**
     * Only conversation rows (type 1) supply stream keys; contact rows contribute through
     * mCanonicalNumbers instead.
     */
    private List<String> getStreamsKeys() {
        return mSelectedItems.values().stream().filter(item -> item.getRCItemType() == 1).
                map(item -> Objects.requireNonNull(item.getMessageItem()).getStreamKey()).collect(Collectors.toList());
    }

    private void forwardStreams(RecentConversations.ForwardData.MediaPreview data) {
        // With nothing selected the preview is not opened.
        if (mSelectedItems.isEmpty()) {
            return;
        }
        mPreviewLauncher.launch(new MessagePreview(data.getContent(),
                new MessagePreview.RecipientsInfo(mCanonicalNumbers, getStreamsKeys())
        ));
    }

    private void forwardMessages(RecentConversations.ForwardData.Messages data) {
        // An empty id list returns without closing the screen.
        if (data.getMessageIds().isEmpty()) {
            return;
        }
        final ArrayList<EventStream> eventStreams = new ArrayList<>();
        // Fills eventStreams from the selected numbers and stream keys for the default account.
        Utils.setupEventStreams(eventStreams, mCanonicalNumbers, getStreamsKeys(), Instance.Registration.getDefaultAccountId());

        getService(MessageHandler.class).forwardMessages(new HashSet<>(data.getMessageIds()), eventStreams);
        // With exactly one target stream its key is returned as the result; with several or none
        // the screen closes without one.
        if (eventStreams.size() == 1) {
            finishWithResult(new RecentConversations.Result(eventStreams.get(0).key));
        } else {
            finishWithoutResult();
        }
    }

    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(cz.dorvezo.gui.R.menu.search_menu, menu);
        // mSearchView and mMenuItemAdd exist only after this runs; onMenuItemSelected and
        // onQueryTextChange depend on them.
        mSearchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(cz.dorvezo.gui.R.id.menu_item_search));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setSubmitButtonEnabled(false);
        mSearchView.setQueryHint(AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.search));
        mMenuItemAdd = menu.findItem(cz.dorvezo.gui.R.id.menu_action_add);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Turns the current query into a contact with only that text, toggles it in the selection
        // under contact.hashCode(), then clears the query. Returns false for every item.
        if (item.getItemId() == cz.dorvezo.gui.R.id.menu_action_add) {
            final String query = mSearchView.getQuery().toString();
            final Contact contact = Contact.create(null, query, null);
            final RCItem rcItem = new RCItem(contact);
            updateItemsList(rcItem, contact.hashCode());
            mSearchView.setQuery("", false);
        }
        return false;
    }

    @Override
    public void onRCItemClicked(RCItem rcItem, View v, int id) {
        // A tap on the contact icon is mapped to the row two parents up, so the check state
        // toggles on the row itself.
        final View root = v.getId() == R.id.contact_icon ? (View) v.getParent().getParent() : v;
        mRecentConversationAdapter.handleCheckStateChanged(root);
        updateItemsList(rcItem, id);
    }

    private void updateItemsList(RCItem rcItem, int hash) {
        // Order matters here. onContactAdded reads the item from the map, so it must run after
        // put. onContactRemoved also reads it, so it must run before remove.
        if (!mSelectedItems.containsKey(hash)) {
            mSelectedItems.put(hash, rcItem);
            onContactAdded(hash);
        } else {
            onContactRemoved(hash);
            mSelectedItems.remove(hash);
        }
        updateNames();

        if (mSelectedItems.isEmpty()) {
            mSelectedLayout.setVisibility(View.GONE);
            // Once nothing is selected, any leftover numbers are dropped as well.
            mCanonicalNumbers.clear();
        } else {
            mSelectedLayout.setVisibility(View.VISIBLE);
        }
    }

    private void onContactAdded(int hash) {
        final RCItem rcItem = mSelectedItems.get(hash);
        // Conversation rows carry no phone numbers.
        if (rcItem.getRCItemType() == 1) {
            return;
        }
        final Contact contact = rcItem.getContact();
        final List<Contact.Entry> phones = contact.getPhones();
        if (contact.getPhones() == null || contact.getPhones().isEmpty()) {
            return;
        }
        // With several phones the user chooses one in a dialog; a single phone is added directly.
        // A contact with no phones stays selected but adds no number.
        if (phones.size() > 1) {
            displayContactListDialog(contact);
        } else {
            addNumberToListRecipients(phones.get(0).uri);
        }
    }

    private void onContactRemoved(int hash) {
        final RCItem rcItem = mSelectedItems.get(hash);
        if (rcItem.getRCItemType() == 1) {
            return;
        }
        final Contact contact = rcItem.getContact();
        final List<Contact.Entry> phones = contact.getPhones();
        if (contact.getPhones() == null || contact.getPhones().isEmpty()) {
            return;
        }
        // Every number of the contact is removed, because the code does not record which one was
        // chosen in the dialog.
        if (phones.size() > 1) {
            for (Contact.Entry phone : phones) {
                removeNumberIfExist(getFormattedNumber(phone.uri));
            }
        } else {
            removeNumberIfExist(getFormattedNumber(phones.get(0).uri));
        }
    }

    /**
     * Names follow HashMap iteration order, not the order in which items were selected.
     */
    private void updateNames() {
        final ArrayList<String> names = new ArrayList<>(mSelectedItems.size());
        for (Map.Entry<Integer, RCItem> entry : mSelectedItems.entrySet()) {
            if (entry.getValue().getRCItemType() == 1) {
                names.add(
                        MessageUtil.getChatName(Objects.requireNonNull(entry.getValue().getMessageItem()).getEventStream())
                );
            } else {
                names.add(Objects.requireNonNull(entry.getValue().getContact()).getDisplayName());
            }
        }
        final String text = getRecipients(names);
        mSelectedItemTextView.setText(text);
    }

    private String getRecipients(List<String> names) {
        final StringBuilder builder = new StringBuilder();
        for (String name : names) {
            builder.append(name);
            builder.append(RECIPIENT_SEPARATE_SHOW);
        }
        // Drops the trailing separator: for names "A" and "B" the builder holds "A, B, " (length
        // 6), and deleting the last two characters gives "A, B". An empty list stays "".
        if (builder.length() > 2) {
            builder.delete(builder.length() - 2, builder.length());
        }
        return builder.toString();
    }

    private void displayContactListDialog(final Contact contact) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") final View dialogView = inflater.inflate(R.layout.contact_select, null);
        dialogBuilder.setView(dialogView);
        final android.widget.ListView listView = dialogView.findViewById(R.id.phone_list);
        final TextView contactName = dialogView.findViewById(R.id.contact_name);
        contactName.setText(contact.getDisplayName());
        listView.setAdapter(new PhoneNumberAdapter(this, mThemeRepository, contact));
        final AlertDialog dialog = dialogBuilder.create();
        // Position indexes the contact's phones in the same order the adapter shows them; the
        // chosen number is added and the dialog closes.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            String number = contact.getPhones().get(position).uri;
            addNumberToListRecipients(number);
            dialog.dismiss();
        });
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
    }

    public void addNumberToListRecipients(String number) {
        number = getFormattedNumber(number);
        // getFormattedNumber yields null for an empty result, and TextUtils.isEmpty covers both
        // null and "".
        if (TextUtils.isEmpty(number)) {
            return;
        }
        // Removing and then appending moves an existing number to the end instead of duplicating
        // it.
        removeNumberIfExist(number);
        mCanonicalNumbers.add(number);
    }

    private String getFormattedNumber(String number) {
        number = number.trim();
        // Trimmed and stripped; an empty result is turned into null.
        number = cz.dorvezo.softphone.util.Utils.stripNumber(number, number);
        return TextUtils.isEmpty(number) ? null : number;
    }

    private void removeNumberIfExist(String number) {
        // The contains check ensures the loop finds an index before remove(int) is called.
        if (mCanonicalNumbers.contains(number)) {
            int index = INDEX_NOT_FOUND;
            for (int i = 0; i < mCanonicalNumbers.size(); i++) {
                if (mCanonicalNumbers.get(i).equals(number)) {
                    index = i;
                    break;
                }
            }
            mCanonicalNumbers.remove(index);
        }
    }

    /**
     * Fetches one page of streams: it excludes the legacy call history stream, starts at mOffset,
     * takes up to 5 streams, and uses order 1.
     */
    public void loadMessages() {
        StreamQuery streamQuery = new StreamQuery();
        streamQuery.withoutStreamKeys = new String[]{StreamQuery.legacyCallHistoryStreamKey()};
        StreamPaging pagination = new StreamPaging();
        pagination.offset = mOffset;
        pagination.limit = STREAMS_PER_REQUEST;
        pagination.order = 1;
        fetchStreams(Instance.Events.fetch(streamQuery, pagination).streams, false);
    }

    private void fetchStreams(EventStream[] fetchedStream, boolean update) {
        MessageEvent event;
        // On the initial load update is false, so each stream is appended and counted in mOffset.
        for (EventStream eventStream : fetchedStream) {
            insertMessageToMessageList(newestMessageItem(eventStream), update);
        }

        // Drafts come after the streams. A draft replaces the row of its stream unless that row is
        // unread.
        final Event[] events = Instance.Events.fetchAllDrafts().events;
        for (Event e : events) {
            event = (MessageEvent) e;
            insertDraftsToMessageList(new MessageItem(event, event.getStream()));
        }

        mConversationList.finishLoading();
        showContactsIfNoRecentConversations();
    }

    /**
     * The stream's row: its newest visible message with the stream (also the Messages tab's row).
     */
    static MessageItem newestMessageItem(EventStream eventStream) {
        // Returns the newest non-hidden message event of the stream. If the stream has none, the
        // MessageItem is built with a null event.
        final EventQuery eventQuery = new EventQuery();
        eventQuery.streamKey = eventStream.key;
        eventQuery.hidden = false;
        eventQuery.eventType = MessageEvent.class;
        EventPaging pagination = new EventPaging();
        pagination.limit = EVENTS_PER_REQUEST;
        MessageEvent event = (MessageEvent) (Arrays.stream(Instance.Events.fetch(eventQuery, pagination).events).findFirst().map(MessageEvent.class::cast).orElse(null));
        return new MessageItem(event, eventStream);
    }

    private void insertDraftsToMessageList(MessageItem messageItem) {
        final int index = getMessageIndexIfExists(messageItem);
        // An existing unread row is kept and the draft is dropped; otherwise the draft takes that
        // row's place at the end.
        if (index > INDEX_NOT_FOUND) {
            final MessageItem item = mMessagesList.get(index);
            if (item.isUnread()) {
                return;
            }
            mMessagesList.remove(item);
        }
        mMessagesList.add(messageItem);
    }

    private void insertMessageToMessageList(MessageItem messageItem, boolean update) {
        final int index = getMessageIndexIfExists(messageItem);
        // An existing row is replaced only when update is true. Otherwise the item is appended and
        // counted as a new stream.
        if (index > INDEX_NOT_FOUND && update) {
            mMessagesList.remove(index);
        } else {
            mOffset += 1;
        }
        mMessagesList.add(messageItem);
    }

    /**
     * Linear search by stream key that returns the first match.
     */
    private int getMessageIndexIfExists(MessageItem messageItem) {
        final int length = mMessagesList.size();
        for (int i = 0; i < length; ++i) {
            if (mMessagesList.get(i).getStreamKey().equals(messageItem.getStreamKey())) {
                return i;
            }
        }
        return INDEX_NOT_FOUND;
    }

    private void showContactsIfNoRecentConversations() {
        // The "recent conversations" header and the sorted rows appear only when there are
        // messages. The contacts header is always added last.
        if (mRecentConversationAdapter != null && !mMessagesList.isEmpty()) {
            mItemsList.add(new RCItem(AndroidUtil.getResources().getString(R.string.recent_conversations)));
            mMessagesList.sort(mComparator);
            final List<RCItem> rcItems = mMessagesList.stream().map(RCItem::new).collect(Collectors.toList());
            mItemsList.addAll(rcItems);
        }
        mItemsList.add(new RCItem(AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.contacts)));
        mRecentConversationAdapter.setItems(mItemsList);
        mConversationList.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the first row whose stream key matches; does nothing if there is none.
     */
    private void removeStream(String streamKey) {
        int index = INDEX_NOT_FOUND;
        for (int i = 0; i < mMessagesList.size(); i++) {
            if (mMessagesList.get(i).getStreamKey().equals(streamKey)) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            mMessagesList.remove(index);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        searchContacts(query);
        // The add action is shown only while the query is not empty.
        mMenuItemAdd.setVisible(!TextUtils.isEmpty(query));
        return true;
    }

    public void searchContacts(final String query) {
        // Debounces typing. Each change cancels the pending search and schedules a new one after
        // 200 ms, so quickly typing "abc" runs a single search for "abc", capped at 50 results.
        AndroidUtil.handler.removeCallbacks(mSearchRunnable);
        mSearchRunnable = () -> mRecentConversationAdapter.searchContacts(query, SEARCH_LIMIT);
        AndroidUtil.handler.postDelayed(mSearchRunnable, 200);
    }
}
