package cz.dorvezo.softphone.message;

import android.os.Bundle;
import android.view.View;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.routes.MessageDetails;
import cz.dorvezo.gui.softphone.databinding.MessageDetailBinding;

import javax.inject.Inject;

/**
 * Conversation screen of one message stream, or of a new conversation when the route names no
 * stream.
 */
public class MessageDetailActivity extends GuiAbstractScreen<MessageDetails> {

    private final ThemeRepository mThemeRepository;
    private MessageDetailBinding mBinding;
    private MessageDetails mRoute;

    @Inject
    public MessageDetailActivity(ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    @Override
    protected void onCreate(MessageDetails route, Bundle savedInstanceState) {
        super.onCreate(route, savedInstanceState);
        mRoute = route;
        mBinding = MessageDetailBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        mBinding.toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
        MessageDetails.MessageStreamInfo streamInfo = route.getStreamInfo();
        if (streamInfo instanceof MessageDetails.MessageStreamInfo.Uri) {
            mBinding.toolbar.setTitle(((MessageDetails.MessageStreamInfo.Uri) streamInfo).getStreamUri());
        }
        mBinding.conversationList.setEmptyView(mBinding.noMessage);
        mBinding.alertView.setVisibility(View.GONE);
        mBinding.processMessagePreview.setVisibility(View.GONE);
    }
}
