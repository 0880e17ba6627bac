/*
 * Shows the conversation list. On view creation it hides the inactive and progress views, builds
 * the adapter and fills it from the event store. After that, it refills the list each time
 * onEventsChanged reports a change, whatever changed. Each row comes from one stream's newest
 * message. Tapping a row that has a message item opens that conversation, and the action button
 * opens an empty compose screen. All view access goes through the binding, which exists only while
 * the view does.
 */
package cz.dorvezo.softphone.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.event.history.StreamPaging;
import cz.dorvezo.libsoftphone.event.history.StreamQuery;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.contact.ContactLoader;
import cz.dorvezo.softphone.message.data.RCItem;
import cz.dorvezo.android.routes.MessageDetails;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.gui.softphone.databinding.FragmentMessagesBinding;

import dagger.hilt.android.AndroidEntryPoint;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Messages tab: the conversation list (the newest message of each stream, newest first, as the recent conversations
 * screen lists them, read again on each change of the event store; a tap opens the conversation), and a button that
 * opens a new conversation.
 */
@AndroidEntryPoint
public class MessagesFragment extends Hilt_MessagesFragment implements RecentConversationAdapter.Listener,
        Listeners.OnEventsChanged {

    @Inject
    ThemeRepository mThemeRepository;

    /**
     * Set in onCreateView and cleared in onDestroyView; null means there is no view to update.
     */
    private FragmentMessagesBinding mBinding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentMessagesBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the list container is shown here; the inactive and progress states stay hidden.
        mBinding.inactiveContainer.setVisibility(View.GONE);
        mBinding.messagesProgressBar.setVisibility(View.GONE);
        mBinding.msgListContainer.setVisibility(View.VISIBLE);
        // With no rows, the list shows the no-message view instead.
        mBinding.messagesList.setEmptyView(mBinding.noMessage);
        // The adapter starts empty and gets its rows from the load two lines below; the fragment
        // itself is passed as the click listener.
        RecentConversationAdapter adapter = new RecentConversationAdapter(new ArrayList<>(), getLayoutInflater(),
                ImageLoader.create(requireContext()), new ContactLoader(false, ContactFilterHelper.getCurrentContactFilter(),
                ContactContentFilter.WithUri), this);
        mBinding.messagesList.setAdapter(adapter);
        adapter.setItems(loadConversations());
        mBinding.actionButton.setOnClickListener(v -> composeNewMessage());
        // A pull only stops the refresh indicator; it does not reload the list.
        mBinding.messagesSwipeRefresh.setOnRefreshListener(() -> mBinding.messagesSwipeRefresh.setRefreshing(false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    @Override
    public void onEventsChanged(@NonNull ChangedEvents events, @NonNull ChangedStreams streams) {
        // Change notices can arrive while no view exists. They are ignored then, and the list is
        // loaded in full when the view is next created.
        if (mBinding != null) {
            ((RecentConversationAdapter) mBinding.messagesList.getAdapter()).setItems(loadConversations());
        }
    }

    /** The newest visible message of each stream but the legacy call history, newest first. */
    private ArrayList<RCItem> loadConversations() {
        StreamQuery streamQuery = new StreamQuery();
        // The legacy call history stream is excluded, so it never appears as a conversation row.
        streamQuery.withoutStreamKeys = new String[]{StreamQuery.legacyCallHistoryStreamKey()};
        StreamPaging streamPaging = new StreamPaging();
        streamPaging.order = 1;
        ArrayList<RCItem> items = new ArrayList<>();
        for (EventStream eventStream : Instance.Events.fetch(streamQuery, streamPaging).streams) {
            // Every fetched stream adds one row, in the order the query returns the streams.
            items.add(new RCItem(RecentConversationsActivity.newestMessageItem(eventStream)));
        }
        return items;
    }

    @Override
    public void onRCItemClicked(RCItem item, View view, int position) {
        // A row without a message item has no stream key to open, so the tap is ignored.
        if (item.getMessageItem() != null) {
            requireScreen().getAppNavigator().navigateTo(NavigationRequest.ofSingleDestination(
                    MessageDetails.displayConversationStream(item.getMessageItem().getStreamKey())));
        }
    }

    private void composeNewMessage() {
        // Opens the conversation screen with no stream selected.
        requireScreen().getAppNavigator().navigateTo(
                NavigationRequest.ofSingleDestination(MessageDetails.displayComposeConversation()));
    }
}
