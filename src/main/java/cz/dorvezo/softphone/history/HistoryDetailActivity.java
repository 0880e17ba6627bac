/*
 * Shows the calls of one history group, given by route data as a list of event ids. loadDetailInfo
 * reloads those ids into mHistoryGroup and picks what describes the header: a stored contact, a
 * QuickDial item, or a plain number with a direction label. The adapter, the header, the dial
 * actions and the event listener all read and change that same group object. A toolbar edit item
 * turns on an edit mode in which a delete item removes the selected calls after a confirmation
 * dialog, and the back gesture only leaves edit mode. Event store changes reach onEventsChanged,
 * which removes or updates a known event or gathers new calls from the same remote user, then
 * refreshes the list.
 */
package cz.dorvezo.softphone.history;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.res.Resourceflector;
import cz.dorvezo.android.data.screen.backgesture.OnBackPressDispatcherExtKt;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.android.routes.Details;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.data.ResolvedPeerAddress;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.Event;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.CallEventQuery;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.preferences.GuiSoftphonePreferences;
import cz.dorvezo.softphone.app.DetailActivity;
import cz.dorvezo.softphone.quickdial.QuickDialItem;
import cz.dorvezo.softphone.util.RecordingPlayer;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.GestureDetector;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Screen to see details about a {@link HistoryGroup} item.
 */
public class HistoryDetailActivity extends DetailActivity<HistoryDetailAdapter, Details.HistoryGroup> implements Listeners.OnEventsChanged {

    private static final Log LOG = new Log(HistoryDetailActivity.class);
    /**
     * True while edit mode is on; startEditMode and endEditMode check it first, so calling either
     * one twice in a row changes nothing the second time.
     */
    private boolean mEditMode;
    /**
     * Replaced on every loadHistoryGroup call; after that, deletions through the adapter and
     * changes in onEventsChanged alter this same instance, which is why the delete handlers can
     * test it for emptiness.
     */
    private HistoryGroup mHistoryGroup;
    /**
     * Route data holding the ids of the events to show; loadHistoryGroup reads it on every load.
     */
    private cz.dorvezo.android.routes.Details.HistoryGroup mRouteData;
    /**
     * Created disabled and enabled only by startEditMode, so outside edit mode back presses get
     * the usual handling, and inside it a back press only calls endEditMode.
     */
    private final OnBackPressedCallback mOnBackPressedCallback = OnBackPressDispatcherExtKt.onBackPressed(
            /* enabled only while in edit mode */ false,
            callback -> {
                endEditMode();
                return Unit.INSTANCE;
            });
    /**
     * Used only in createAdapter, to pass the current toolbar background color to the adapter.
     */
    private final ThemeRepository mThemeRepository;

    /**
     * Basic constructor.
     *
     * @param themeRepository to access different theme colors.
     */
    @Inject
    public HistoryDetailActivity(ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    @Override
    protected void onCreate(cz.dorvezo.android.routes.Details.HistoryGroup data, Bundle savedInstanceState) {
        // Stored before super.onCreate so the event ids are already set for any loading that call
        // causes.
        mRouteData = data;
        super.onCreate(data, savedInstanceState);

        // Added to a dispatcher tied to this activity's lifecycle; the callback does nothing until
        // edit mode enables it.
        OnBackPressDispatcherExtKt.getLifecycleAwareOnBackPressDispatcher(this).addCallback(mOnBackPressedCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops recording playback when the screen is no longer visible, so a recording started
        // from this screen does not keep playing.
        stopRecording();
    }

    /**
     * Builds a new group on each call rather than editing the old one, so events removed from the
     * store since the last load drop out. updateGroupInfo runs only after every event has been
     * added.
     */
    private void loadHistoryGroup() {
        // Each stored id is loaded and cast to CallEvent; an id no longer in the store loads as
        // null and is left out. An id that loads as any other kind of event throws
        // ClassCastException here.
        List<CallEvent> events = mRouteData.getEvents().stream()
                .map(id -> (Event) Instance.Events.load(id))
                .filter(Objects::nonNull)
                .map(CallEvent.class::cast)
                .collect(Collectors.toList());
        mHistoryGroup = new HistoryGroup();
        mHistoryGroup.addAll(events);
        mHistoryGroup.updateGroupInfo();
        // An empty group has no first event to build the header or dial actions from, so the
        // screen is closed (loadDetailInfo then returns no detail info).
        if (mHistoryGroup.isEmpty()) {
            LOG.fail("Empty history group.");
            // finishWithoutResult does not end this method, so loadDetailInfo tests the group for
            // emptiness again and returns null itself.
            finishWithoutResult();
        }
    }

    /**
     * Replaces the navigation icon with a close icon that ends edit mode and replaces the whole
     * menu with only the delete item, so the edit item (id 0) is absent until endEditMode restores
     * the menu.
     */
    private void startEditMode() {
        if (mEditMode) {
            return;
        }

        mEditMode = true;
        mOnBackPressedCallback.setEnabled(true);

        getHistoryAdapter().startEditMode();
        getToolbar().setNavigationIcon(cz.dorvezo.gui.softphone.R.drawable.ic_close_search);
        getToolbar().setNavigationOnClickListener(view -> { endEditMode(); });

        Menu menu = getToolbar().getMenu();
        menu.clear();
        // Item id 1 is the delete action
        MenuItem deleteItem = menu.add(0, 1, 0, "");
        ViewUtil.tintMenuItemIcon(deleteItem, cz.dorvezo.gui.R.drawable.ic_delete_24dp, -1);
        deleteItem.setTitle(cz.dorvezo.gui.R.string.delete);
        deleteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        ViewUtil.API.applyFontToMenu(menu, false);
    }

    /**
     * Undoes startEditMode in the reverse order: the adapter leaves edit mode, the list is
     * redrawn, and setupNavigationIcon and initializeMenu put back the normal toolbar with the
     * edit item.
     */
    private void endEditMode() {
        if (!mEditMode) {
            return;
        }

        mEditMode = false;
        mOnBackPressedCallback.setEnabled(false);

        getHistoryAdapter().endEditMode();
        getAdapter().notifyDataSetChanged();
        setupNavigationIcon();
        initializeMenu();
    }

    /**
     * With nothing selected only a toast is shown. Otherwise the dialog depends on how many
     * selected events are protected by a recording: with any such event it offers delete anyway,
     * delete unprotected and cancel; with none, plain OK and cancel.
     */
    private void onDeleteClicked() {
        if (getHistoryAdapter().getSelectedItems().isEmpty()) {
            ToastUtil.longToast(getString(cz.dorvezo.gui.softphone.R.string.select_items_to_delete));
        } else {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            int recordingProtectedEventsCount = HistoryUtil.getRecordingProtectedByIdsCount(getHistoryAdapter().getSelectedItems());
            if (recordingProtectedEventsCount > 0) {
                dialog.setTitle(cz.dorvezo.gui.softphone.R.string.delete_calls_title);
                // The count is passed twice: first to choose the plural form, then as the format
                // argument, so a count of 2 picks the plural text and puts 2 into it.
                dialog.setMessage(AndroidUtil.getResources().getQuantityString(cz.dorvezo.gui.softphone.R.plurals.delete_selected_items_with_recording_protected, recordingProtectedEventsCount, recordingProtectedEventsCount));
                dialog.setPositiveButton(cz.dorvezo.gui.softphone.R.string.delete_anyway_option, (dialogInterface, i) ->  {
                    getHistoryAdapter().deleteSelectedItems();
                    // When the last item from the detail is removed we cannot be here anymore.
                    if (mHistoryGroup.isEmpty()) {
                        finishWithoutResult();
                    }
                    // Runs even after finishWithoutResult, so the adapter and toolbar still leave
                    // edit mode while the activity closes.
                    endEditMode();
                    dialogInterface.dismiss();
                });
                dialog.setNegativeButton(cz.dorvezo.gui.softphone.R.string.delete_unprotected_option, (dialogInterface, i) ->  {
                    getHistoryAdapter().deleteUnprotectedSelectedItems();
                    // When the last item from the detail is removed we cannot be here anymore.
                    if (mHistoryGroup.isEmpty()) {
                        finishWithoutResult();
                    }
                    endEditMode();
                    dialogInterface.dismiss();
                });
                dialog.setNeutralButton(android.R.string.cancel, (dialogInterface, i) ->  {
                    dialogInterface.dismiss();
                });
            } else {
                dialog.setTitle(cz.dorvezo.gui.softphone.R.string.delete_selected_items);
                dialog.setPositiveButton(android.R.string.ok, (dialogInterface, i) ->  {
                    getHistoryAdapter().deleteSelectedItems();
                    // When the last item from the detail is removed we cannot be here anymore.
                    if (mHistoryGroup.isEmpty()) {
                        finishWithoutResult();
                    }
                    endEditMode();
                    dialogInterface.dismiss();
                });
                dialog.setNegativeButton(android.R.string.cancel, (dialogInterface, i) ->  {
                    dialogInterface.dismiss();
                });
            }

            // The dialog is built first so ViewUtil.setDialogShowListener can be attached before
            // it is shown.
            AlertDialog alertDialog = dialog.create();
            ViewUtil.setDialogShowListener(alertDialog);
            alertDialog.show();
        }
    }

    @Override
    protected DetailInfo loadDetailInfo() {
        // Reloads the group on every call, so the header always describes the current events.
        loadHistoryGroup();
        if (mHistoryGroup.isEmpty()) {
            return null;
        }

        StreamParty streamParty = mHistoryGroup.getStreamParty();
        // The party's contact priority decides the header source. For contacts and smart contacts
        // the contact is looked up by contactId; for QuickDial the item is looked up by its record
        // id. A missing lookup result, or any other priority value, breaks out of the switch to
        // the plain-number fallback below.
        switch (streamParty.resolveContactPriority(null)) {
            case "contacts":
            case "smartContacts": {
                Json.Dict contactDict = Instance.Contacts.get(streamParty.contactId);
                if (contactDict == null) {
                    LOG.error("Could not find contact %s", streamParty.contactId);
                    break; // enter fallback mode
                }

                return new ContactDetailInfo(new Contact(contactDict));
            }
            case "qd": {
                String itemId = streamParty.quickDialRecordId;
                QuickDialItem item = GuiSoftphonePreferences.instance().getQuickDialStorage().getItem(itemId);

                if (item == null) {
                    LOG.error("Could not find QuickDial item %s", streamParty.quickDialRecordId);
                    break; // enter fallback mode
                }

                return new QuickdialDetailInfo(item);
            }
        }

        // In the fallback, a null display name becomes a generic label taken from the first
        // event's direction: 1 gives the incoming-number text, 2 the dialed-number text, and any
        // other value leaves it null.
        String displayName = streamParty.displayName;
        if (displayName == null) {
            // 1 is an incoming call, 2 an outgoing one
            if (mHistoryGroup.get(0).getDirection() == 1) {
                displayName = getString(cz.dorvezo.gui.softphone.R.string.incoming_number);
            } else if (mHistoryGroup.get(0).getDirection() == 2) {
                displayName = getString(cz.dorvezo.gui.R.string.dialed_number);
            }
        }

        // The fallback contact carries the party's contactId, the chosen name and the
        // human-readable form of the party's current transport URI.
        return new ContactDetailInfo(Contact.create(streamParty.contactId, displayName,
                new ResolvedPeerAddress(streamParty.getCurrentOriginalTransportUri()).getHumanReadable()));
    }

    @Override
    protected HistoryDetailAdapter createAdapter() {
        // The adapter gets this very group instance, so its deletions are visible through
        // mHistoryGroup. The theme color's current value is cast to Integer.
        return new HistoryDetailAdapter(this, mHistoryGroup, (Integer) mThemeRepository.getColor(Theme.Colors.ToolbarBackground).getValue());
    }

    @Override
    protected void initializeMenu() {
        super.initializeMenu();

        Menu menu = getToolbar().getMenu();
        // Item id 0 is the edit action
        menu.add(0, 0, 0, cz.dorvezo.gui.softphone.R.string.edit);
        ViewUtil.API.applyFontToMenu(menu, false);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Id 0 toggles edit mode and id 1 is the delete item from startEditMode. Every item, these
        // two included, is still passed on to super.onMenuItemClick.
        if (item.getItemId() == 0) {
            if (mEditMode) {
                endEditMode();
            } else {
                startEditMode();
            }
        } else if (item.getItemId() == 1) {
            onDeleteClicked();
        }

        return super.onMenuItemClick(item);
    }

    private HistoryDetailAdapter getHistoryAdapter() {
        // Typed accessor; getAdapter already returns the adapter type given to DetailActivity.
        return getAdapter();
    }

    @Override
    protected void initializeHeader(ViewGroup header) {
        super.initializeHeader(header);

        // Fills or hides the account row according to setAccountInfo.
        setAccountInfo(header.findViewById(cz.dorvezo.gui.softphone.R.id.account_info));

        View contactInfo = header.findViewById(cz.dorvezo.gui.softphone.R.id.info_number_row);
        contactInfo.setVisibility(View.VISIBLE);
        // Single tap, double tap and long press on the number row each run the matching dial
        // action set; the long press returns true so it counts as handled.
        new GestureDetector("History detail", new GestureDetector.GestureListener() {
            @Override
            public void onClick(View v) {
                handleDialAction(DialActionSet.dialActionSetForSingleTap());
            }

            @Override
            public void onDoubleClick(View v) {
                handleDialAction(DialActionSet.dialActionSetForDoubleTap());
            }

            @Override
            public boolean onLongClick(View v) {
                handleDialAction(DialActionSet.dialActionSetForLongPress());
                return true;
            }
        }).setToView(contactInfo);

        TextView contactLabelView = header.findViewById(cz.dorvezo.gui.softphone.R.id.contact_label);
        String contactLabel = mHistoryGroup.getStreamParty().getLocalizedContactLabel(this);
        // The label view is changed only when the localized label is non-empty; otherwise it keeps
        // the visibility it has from the layout.
        if (!TextUtils.isEmpty(contactLabel)) {
            contactLabelView.setText(contactLabel);
            contactLabelView.setVisibility(View.VISIBLE);
        }

        ResolvedPeerAddress peerAddress = new ResolvedPeerAddress(mHistoryGroup.getStreamParty().getCurrentOriginalTransportUri());
        ((TextView) header.findViewById(cz.dorvezo.gui.softphone.R.id.number)).setText(peerAddress.getHumanReadable());
        // The flag is looked up by resource name, "flag_" plus the lowercased country code of the
        // peer address. When no such drawable exists, flag is null and the flag view keeps its
        // layout visibility.
        Drawable flag = Resourceflector.getDrawable(this, String.format(Locale.ROOT, "flag_%s", peerAddress.getCountryOlympicCode().toLowerCase(Locale.ROOT)));
        ImageView flagView = header.findViewById(cz.dorvezo.gui.softphone.R.id.flag);
        if (flag != null) {
            flagView.setImageDrawable(flag);
            flagView.setVisibility(View.VISIBLE);
        }

        // Quick actions are always hidden on this screen.
        header.findViewById(cz.dorvezo.gui.softphone.R.id.quick_actions).setVisibility(View.GONE);
    }

    /**
     * A preference decides the route: call back through the account of the group's first event, or
     * the general call path, which is tagged with this screen's name.
     */
    private void handleDialAction(DialActionSet dialActionSet) {
        if (GuiSoftphonePreferences.instance().callBackUsingSameAccount.get()) {
            HistoryUtil.callUsingSameAccount(mHistoryGroup.get(0).getAccountId(), mHistoryGroup.getStreamParty(), dialActionSet);
        } else {
            Utils.performCallAction(mHistoryGroup.getStreamParty(), dialActionSet, "history_detail_activity", null);
        }
    }

    /**
     * Shows the account(s) associated with the history group if any
     * and if the configuration option is enabled.
     *
     * @param accountInfo The view containing the fields to fill
     */
    protected void setAccountInfo(View accountInfo) {
        // The row is hidden when the preference is off or the group has no accounts. Otherwise the
        // header is the singular text for exactly one id and the plural text for more, and the
        // label joins the ids with ", ", so two ids x and y show as "x, y".
        if (!GuiSoftphonePreferences.instance().showAccountTitleInHistory.get()) {
            accountInfo.setVisibility(View.GONE);
            return;
        }

        ArrayList<String> accountIds = HistoryUtil.getHistoryGroupAccounts(mHistoryGroup);

        if (accountIds.isEmpty()) {
            accountInfo.setVisibility(View.GONE);
        } else {
            accountInfo.setVisibility(View.VISIBLE);

            TextView accountHeader = accountInfo.findViewById(cz.dorvezo.gui.softphone.R.id.account_header);
            TextView accountLabel = accountInfo.findViewById(cz.dorvezo.gui.softphone.R.id.account_label);

            accountHeader.setText(getString(accountIds.size() == 1 ? cz.dorvezo.gui.R.string.account : cz.dorvezo.gui.R.string.accounts));
            accountLabel.setText(TextUtils.join(", ", accountIds));
        }
    }

    private void stopRecording() {
        // Stops the shared player only when it is playing, so an idle player is not touched.
        RecordingPlayer player = getService(RecordingPlayer.class);
        if (player.isPlaying()) {
            player.stop(false);
        }
    }

    /**
     * Fetches call events from the legacy call history stream whose remote user matches the
     * transport URI of the group's first event and whose timestamp is newer than that of the
     * group's last element.
     */
    private Event[] queryRecentEvents() {
        CallEventQuery query = new CallEventQuery();
        query.streamKey = StreamQuery.legacyCallHistoryStreamKey();
        query.remoteUserPattern = mHistoryGroup.get(0).getRemoteUser().getTransportUri();
        query.newerThan = mHistoryGroup.get(mHistoryGroup.size() - 1).getTimestamp();
        return Instance.Events.fetch(query).events;
    }

    /**
     * Returns the first event fetched for this id, or null when the store returns none. The query
     * is sent again to read the event.
     */
    private Event queryEvent(long eventId) {
        CallEventQuery query = new CallEventQuery();
        query.eventIds = new Long[]{eventId};
        if (Instance.Events.fetch(query).events.length > 0) {
            return Instance.Events.fetch(query).events[0];
        }
        return null;
    }

    private boolean isValidEvent(Event event) {
        // Compares the event's first remote user with the remote user of the group's first event
        // by transport URI; onEventsChanged ignores new events from anyone else.
        return event.getRemoteUser(0).getTransportUri().equals(mHistoryGroup.get(0).getRemoteUser().getTransportUri());
    }

    @Override
    public void onEventsChanged(ChangedEvents changes, ChangedStreams streams) {
        // Batch changes flagged as many, and changes with no ids, are ignored; only the first
        // changed id is handled.
        if (changes.many || changes.eventIds.length == 0) {
            return;
        }

        long eventId = changes.eventIds[0];
        // queryEvent tells whether the event still exists in the store; mHistoryGroup.get tells
        // whether it is already in this group.
        CallEvent eventDetail = (CallEvent) queryEvent(eventId);
        CallEvent eventHistory = mHistoryGroup.get(eventId);

        // The event is gone from the store: it is removed from the group if present, and otherwise
        // nothing happens.
        if (eventDetail == null) {
            if (eventHistory != null) {
                mHistoryGroup.remove(eventHistory);
                notifyDataSetChanged();
            }

            return;
        }

        // The event is still stored and already in the group: the group refreshes that entry from
        // its id.
        if (eventHistory != null) {
            mHistoryGroup.update(eventHistory.getEventId());
            notifyDataSetChanged();
            return;
        }

        if (!isValidEvent(eventDetail)) {
            return;
        }

        // A new event from the same remote user rebuilds the group from the fetched events, newest
        // first, followed by the group's events the fetch does not return (those not newer than
        // its oldest). If the fetch returns nothing, the current group is kept.
        Event[] events = queryRecentEvents();
        if (events.length != 0) {
            // The current events are copied before clearing, so older events the fetch leaves out
            // can be added back after the fetched ones.
            List<CallEvent> kept = new ArrayList<>(mHistoryGroup);
            mHistoryGroup.clear();
            for (Event event : events) {
                mHistoryGroup.add((CallEvent) event);
            }
            for (CallEvent event : kept) {
                // Only events whose id is not already in the rebuilt group are added, so no event
                // appears twice.
                if (mHistoryGroup.get(event.getEventId()) == null) {
                    mHistoryGroup.add(event);
                }
            }
            notifyDataSetChanged();
        }
    }
}
