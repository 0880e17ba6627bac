package cz.dorvezo.softphone.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.MessageDetails;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.gui.softphone.databinding.FragmentMessagesBinding;

import dagger.hilt.android.AndroidEntryPoint;

import javax.inject.Inject;

/**
 * Messages tab: the conversation list, and a button that opens a new conversation.
 */
@AndroidEntryPoint
public class MessagesFragment extends Hilt_MessagesFragment {

    @Inject
    ThemeRepository mThemeRepository;

    private FragmentMessagesBinding mBinding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = FragmentMessagesBinding.inflate(inflater, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.inactiveContainer.setVisibility(View.GONE);
        mBinding.messagesProgressBar.setVisibility(View.GONE);
        mBinding.msgListContainer.setVisibility(View.VISIBLE);
        mBinding.messagesList.setEmptyView(mBinding.noMessage);
        mBinding.actionButton.setOnClickListener(v -> composeNewMessage());
        mBinding.messagesSwipeRefresh.setOnRefreshListener(() -> mBinding.messagesSwipeRefresh.setRefreshing(false));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    private void composeNewMessage() {
        requireScreen().getAppNavigator().navigateTo(
                NavigationRequest.ofSingleDestination(MessageDetails.displayComposeConversation()));
    }
}
