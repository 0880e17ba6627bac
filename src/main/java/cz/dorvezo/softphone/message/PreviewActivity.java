/*
 * Shows a preview of what a MessagePreview route carries and sends it to the route's recipients.
 * Text content goes into the editable message field, and a media URI is shown as an image, video,
 * audio player or file tile. initControls binds the views and calls loadMedia, which sets
 * mContentUri and mMediaType from the content's MIME type; it then builds mEventStreams from the
 * recipients' uris and stream keys. On send, text goes straight to every stream and the screen
 * finishes. Media is first copied to cache and handed to MessageMediaPresenter, whose live-data
 * callback sends the processed item and finishes once it reports READY.
 */
package cz.dorvezo.softphone.message;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.android.routes.MessagePreview;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.message.handler.MessageHandler;
import cz.dorvezo.softphone.message.mvxview.MessageMediaPresenter;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.PlaybackControlsView;
import cz.dorvezo.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class PreviewActivity extends GuiAbstractScreen<MessagePreview> {
    private MediaController mMediaController;
    private ImageView mPreviewImageView;
    private VideoView mPreviewVideoView;
    private PlaybackControlsView mPreviewAudioControls;
    private EditText mMessageView;
    private ViewGroup mPreviewAudioView;
    private FloatingActionButton mSendButton;
    private ViewGroup mPreviewFileView;
    private TextView mPreviewFileName;
    private ImageView mPreviewFileImage;

    /**
     * Starts as the default messaging account and is replaced by the pick from the account dialog
     * in sendMessage; doShareContent sends under whatever value it holds.
     */
    private String mAccountId = MessageUtil.getDefaultMessagingAccountId();
    private List<String> mContactNumbers;
    private List<String> mMessageStreams;
    private Uri mContentUri;
    /**
     * Becomes true only in showVideo, and is reset only by showImage; onDestroy stops playback
     * only when it is true.
     */
    private boolean mIsVideo = false;
    /**
     * Filled by Utils.setupEventStreams in initControls; when it is empty, sendMessage does
     * nothing.
     */
    ArrayList<EventStream> mEventStreams = new ArrayList<>();
    /**
     * Set only by loadMedia for media content. sendMessage returns early while it is UNKNOWN for
     * media content.
     */
    private MediaType mMediaType = MediaType.UNKNOWN;

    private final ThemeRepository mThemeRepository;

    private MessageMediaPresenter messageMediaPresenter;

    @Inject
    public PreviewActivity(ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    @Override
    protected void onCreate(MessagePreview data, Bundle savedInstanceState) {
        super.onCreate(data, savedInstanceState);

        setContentView(R.layout.preview_layout);

        // The presenter starts on the default messaging account, and shareContent switches it with
        // updateAccount before adding media.
        messageMediaPresenter = new MessageMediaPresenter(this, MessageUtil.getDefaultMessagingAccountId());
        // Registered before initControls, so the observer is in place before shareContent can add
        // any media.
        messageMediaPresenter.getMediaItemsInfoLiveData().observe(this, this::onMediaContentUpdate);

        initControls(data);
    }

    private void initControls(@NonNull MessagePreview data) {
        mPreviewImageView = findViewById(R.id.image_view);
        mPreviewVideoView = findViewById(R.id.video_view);
        mPreviewAudioView = findViewById(R.id.audio_view);
        mPreviewAudioControls = findViewById(R.id.audio_view_controls);
        mPreviewFileView = findViewById(R.id.file_view);
        mPreviewFileImage = findViewById(R.id.file_view_image);
        mPreviewFileName = findViewById(R.id.file_view_name);
        mMessageView = findViewById(R.id.edit_message_view);
        mSendButton = findViewById(R.id.send_button);

        mThemeRepository.getColorLiveData(Theme.Colors.Toolbar).observe(this,
                color -> mSendButton.setImageTintList(ColorStateList.valueOf(color))
        );
        mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackground).observe(this,
                color -> mSendButton.setBackgroundTintList(ColorStateList.valueOf(color))
        );

        // The file tile is made visible only for APPLICATION and TEXT media, so mContentUri is set
        // whenever this listener can fire.
        mPreviewFileView.setOnClickListener(v -> openFile(mContentUri));
        mSendButton.setOnClickListener(v -> sendMessage());

        loadMedia(data);

        mContactNumbers = data.getRecipientsInfo().getUris();
        mMessageStreams = data.getRecipientsInfo().getStreamKeys();

        // The streams are set up under the default registration account, which is looked up
        // separately from mAccountId.
        String accountId = Instance.Registration.getDefaultAccountId();
        // Fills mEventStreams from the recipient uris and stream keys; this is the list
        // doShareContent iterates.
        Utils.setupEventStreams(mEventStreams, mContactNumbers, mMessageStreams, accountId);
    }

    private void loadMedia(@NonNull MessagePreview data) {
        MessagePreview.Content mediaContent = data.getMediaContent();
        // For text, mContentUri stays null and mMediaType stays UNKNOWN, and that combination is
        // what makes sendMessage and shareContent take the plain-text path.
        if (mediaContent instanceof MessagePreview.Content.Text) {
            showText(((MessagePreview.Content.Text) mediaContent).getText());
        } else if (mediaContent instanceof MessagePreview.Content.Media) {
            Uri uri = Uri.parse(((MessagePreview.Content.Media) mediaContent).getMediaUri());
            String mimeType = MediaUtils.getMimeType(uri);

            mContentUri = uri;
            // Any type not matched below leaves every preview view as laid out. With UNKNOWN and a
            // non-null uri, sendMessage refuses to send.
            mMediaType = MediaType.fromMimeType(mimeType);

            switch (mMediaType) {
                case IMAGE:
                    showImage(uri);
                    break;
                case VIDEO:
                    showVideo(uri);
                    break;
                case AUDIO:
                    showAudio(uri);
                    break;
                // APPLICATION and TEXT media share the generic file tile, which opens in an
                // external viewer when tapped.
                case APPLICATION:
                case TEXT:
                    showFile(uri);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped only when a video was shown and is still running at teardown.
        if (mIsVideo && mPreviewVideoView != null && mPreviewVideoView.isPlaying()) {
            mPreviewVideoView.stopPlayback();
        }
    }

    private void showText(String message) {
        mPreviewVideoView.setVisibility(View.GONE);
        mPreviewImageView.setVisibility(View.GONE);
        mPreviewAudioView.setVisibility(View.GONE);
        mPreviewFileView.setVisibility(View.GONE);

        mMessageView.setText(message);
    }

    private void showVideo(final Uri uri) {
        mPreviewImageView.setVisibility(View.GONE);
        mPreviewAudioView.setVisibility(View.GONE);
        mPreviewFileView.setVisibility(View.GONE);
        mPreviewVideoView.setVisibility(View.VISIBLE);

        // A new controller is anchored to the video view; onVideoSizeChanged binds and anchors it
        // again later.
        mMediaController = new MediaController(this);
        mMediaController.setAnchorView(mPreviewVideoView);

        mPreviewVideoView.setVideoURI(uri);
        mPreviewVideoView.requestFocus();
        mPreviewVideoView.setMediaController(mMediaController);
        // Places the video surface above the window's other content.
        mPreviewVideoView.setZOrderOnTop(true);

        mIsVideo = true;
        // The size listener can only be registered once the MediaPlayer exists, so it is attached
        // in onPrepared.
        mPreviewVideoView.setOnPreparedListener(this::onPrepared);
    }

    private void showImage(Uri uri) {
        mPreviewVideoView.setVisibility(View.GONE);
        mPreviewAudioView.setVisibility(View.GONE);
        mPreviewFileView.setVisibility(View.GONE);
        mPreviewImageView.setVisibility(View.VISIBLE);

        ImageLoader.create(PreviewActivity.this)
                .load(uri)
                .placeholder(MediaUtils.getMediaPlaceHolder(true))
                .into(mPreviewImageView);

        // The image path is the only one here that explicitly enables the send button.
        mSendButton.setEnabled(true);
        mIsVideo = false;
    }

    private void showAudio(Uri uri) {
        mPreviewVideoView.setVisibility(View.GONE);
        mPreviewImageView.setVisibility(View.GONE);
        mPreviewFileView.setVisibility(View.GONE);

        mPreviewAudioView.setVisibility(View.VISIBLE);

        FileStorage fileStorage = FileStorageManager.getInstance();
        // The audio is copied into a cache file under "playback" that keeps the source's file
        // name, so the playback controls get a local File rather than the content URI.
        File cachedFile = fileStorage.createCacheFile("playback", FileUtil.getFileNameFromUri(this, uri));
        Uri cacheFileUri = fileStorage.getUri(cachedFile);
        fileStorage.save(uri, fileStorage.getOutputStream(cacheFileUri));
        mPreviewAudioControls.setRecording(cachedFile, true);
        mPreviewAudioControls.setPlayerProgress();
        mPreviewAudioControls.setViewColor(Color.WHITE);
    }

    private void showFile(Uri uri) {
        mPreviewVideoView.setVisibility(View.GONE);
        mPreviewImageView.setVisibility(View.GONE);
        mPreviewAudioView.setVisibility(View.GONE);
        mPreviewFileView.setVisibility(View.VISIBLE);

        // The icon is a document placeholder drawn for this uri, not a rendering of the file's
        // contents.
        mPreviewFileImage.setImageDrawable(MediaUtils.getDocumentPlaceholder(uri, new Paint(), new Rect(), 2));
        mPreviewFileName.setText(FileUtil.getFileNameFromUri(this, uri));
    }

    private void openFile(Uri uri) {
        Intent openAsIntent = new Intent();
        openAsIntent.setAction(Intent.ACTION_VIEW);

        String mimeType = MediaUtils.getMimeType(uri);
        openAsIntent.setDataAndType(uri, mimeType);

        // resolveActivity returns null when no installed app handles ACTION_VIEW for this uri and
        // MIME type; a toast is shown in that case instead of starting an activity.
        if (openAsIntent.resolveActivity(getPackageManager()) != null) {
            startActivity(openAsIntent);
        } else {
            ToastUtil.longToast(cz.dorvezo.gui.R.string.not_supported_yet);
        }
    }

    private void onPrepared(MediaPlayer mp) {
        // Rewinds to the start once the player is ready, then listens for size changes on that
        // same player.
        mPreviewVideoView.seekTo(0);
        mp.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Binds the controller to the video view and re-anchors it each time the video size
        // changes.
        mPreviewVideoView.setMediaController(mMediaController);
        mMediaController.setAnchorView(mPreviewVideoView);
    }

    private String getMessage() {
        // TextUtils.isEmpty also covers null, so an empty field gives "" and the message never
        // carries null.
        if (TextUtils.isEmpty(mMessageView.getText())) {
            return "";
        }

        return mMessageView.getText().toString();
    }

    /**
     * Returns silently when there are no streams, media content has type UNKNOWN, or an attachment type
     * has no uri. With several ready accounts, sending happens only in the dialog callback.
     */
    private void sendMessage() {
        // && binds tighter than ||. Text content (UNKNOWN type, null uri) passes. Media of unknown
        // type (UNKNOWN, non-null uri) stops here. An IMAGE, VIDEO, AUDIO or APPLICATION type
        // without a uri also stops; TEXT media is not checked by isMultiMediaType.
        if (mEventStreams == null || mEventStreams.isEmpty()
                || mMediaType == MediaType.UNKNOWN && mContentUri != null
                || isMultiMediaType() && mContentUri == null
        ) {
            return;
        }

        String[] accounts = MessageUtil.getAccountIdsReadyForMessaging();
        // Zero or one ready account takes the else branch and sends under mAccountId as it stands.
        if (accounts.length > 1) {
            MessageUtil.getMessagingAccountSelectionDialog(selectedAccount -> {
                mAccountId = selectedAccount;
                shareContent(mAccountId);
            }, this, getLayoutInflater(), null).show();
        } else {
            shareContent(mAccountId);
        }
    }

    private void shareContent(String accountId) {
        if (mContentUri != null) {
            FileStorage fileStorage = FileStorageManager.getInstance();
            // Copies the content into cache under "preview", keeping its file name. requireNonNull
            // throws if saveToCache returns null, and the MIME type is read from the cached copy.
            Uri shareUri = Objects.requireNonNull(fileStorage.saveToCache(mContentUri, "preview", FileUtil.getFileNameFromUri(this, mContentUri)));
            String type = FileUtil.getMimeType(shareUri);
            // The account is set before the media is added. The send then happens later in
            // onMediaContentUpdate, so the screen stays open until the presenter reports back.
            messageMediaPresenter.updateAccount(accountId);
            messageMediaPresenter.addMedia(new GalleryItem(shareUri, type));
        } else {
            // The text path sends right away and finishes with a success result; no presenter
            // round trip is needed.
            doShareContent(getMessage(), null);
            finishWithResult(new MessagePreview.Result(true));
        }
    }

    private void onMediaContentUpdate(List<MessageMediaPresenter.MediaItemState> states) {
        // An empty list is ignored, and only the first state is looked at.
        if (!states.isEmpty()) {
            MessageMediaPresenter.MediaItemState state = states.stream().findFirst().get();
            switch (state.getProcessState()) {
                case READY:
                    // Sends the presenter's processed item uri together with the typed text, then
                    // closes with success.
                    doShareContent(getMessage(), new GalleryItem(state.getMediaItem().getUri()));
                    finishWithResult(new MessagePreview.Result(true));
                    break;
                case ERROR:
                    ToastUtil.longToast(R.string.message_attachment_compress_error);
                    finishWithResult(new MessagePreview.Result(false));
                    break;
                case PENDING:
                case IN_PROCESS:
                    // While processing, the button stops taking clicks, so a second tap cannot add
                    // the media again.
                    mSendButton.setClickable(false);
                    break;
            }
        }
    }


    private void doShareContent(String message, GalleryItem item) {
        for (EventStream eventStream : mEventStreams) {
            // Iteration stops at the first null stream, so streams after it receive nothing.
            if (eventStream == null) {
                break;
            }
            MessageHandler messageHandler = getService(MessageHandler.class);
            // mAccountId equals the accountId that shareContent received, because sendMessage
            // always passes mAccountId. A null item sends no attachment list.
            messageHandler.sendMessage(eventStream.key, message, mAccountId, null,
                    item != null ? Collections.singletonList(item) : null, null);
        }
    }

    /**
     * TEXT and UNKNOWN are excluded, so sendMessage's missing-uri check does not apply to them.
     */
    private boolean isMultiMediaType() {
        return mMediaType == MediaType.IMAGE
                || mMediaType == MediaType.VIDEO
                || mMediaType == MediaType.AUDIO
                || mMediaType == MediaType.APPLICATION;
    }

    public final static Log LOG = new Log(PreviewActivity.class);
}
