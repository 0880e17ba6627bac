/*
 * Shows a just-captured photo or video for review and lets the user retake, discard or accept it.
 * onCreateView reads the media URI from the arguments and derives the media type from its MIME
 * type. It then shows either a zoomable image or a video view with a play button and a media
 * controller. Accepting an image that was marked for cropping hands its URI to the host screen for
 * cropping. Otherwise the media is copied into file storage, falling back to the cache, and the
 * new URI is passed to the host. Every outcome is reported to the host screen through
 * MediaProviderInterface, and both system bars are kept visible and black while it shows.
 */
package cz.dorvezo.softphone.media.camera;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;

import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.android.data.screen.decor.InsetsBehavior;
import cz.dorvezo.android.data.screen.decor.SystemBarsVisibility;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.media.MediaProvider;
import cz.dorvezo.softphone.media.MediaProviderInterface;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.softphone.widget.CropableImageView;
import cz.dorvezo.util.ToastUtil;

import java.util.Collections;

public class CameraResultFragment extends Fragment implements MediaProvider {


    /**
     * Required argument: the captured media as a URI string, parsed with Uri.parse.
     */
    public final static String ARG_URI = "mediaUri";
    /**
     * Optional boolean argument, read only when the media resolves to an image.
     */
    public final static String ARG_CROP_AFTER = "cropAfter";
    public final static Log LOG = new Log(CameraResultFragment.class);
    private View mVideoViewContainer;
    private Uri mMediaUri;
    private MediaType mMediaType;
    private ImageView mPlayButton;
    private MediaController mMediaController;
    private CropableImageView mImageView;
    private VideoView mVideoView;
    private View mBottomControlsView;
    /**
     * True only for an image whose arguments set ARG_CROP_AFTER; a video always keeps false, so
     * accepting it always saves.
     */
    private boolean mToBeCropped;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are parsed before inflating. If they are invalid, the host is told to discard
        // and null is returned, so none of the view fields are ever assigned.
        try {
            handleArguments();
        } catch (IllegalArgumentException e) {
            LOG.error("Can't handle camera result : " + e.getMessage());
            discard();
            return null;
        }
        View view = inflater.inflate(R.layout.fragment_camera_result, container, false);
        mPlayButton = view.findViewById(R.id.play_view);
        mVideoView = view.findViewById(R.id.video_view);
        mImageView = view.findViewById(R.id.image_view);
        mVideoViewContainer = view.findViewById(R.id.video_container);
        mBottomControlsView = view.findViewById(R.id.capture_result_bottom_controls);

        // Limits zoom to between 1x and 5x.
        mImageView.setMaxZoom(5);
        mImageView.setMinZoom(1);

        mPlayButton.setOnClickListener(v-> onPlayClicked());

        // Must run after every view is looked up, because it toggles the image, the video
        // container and the play button.
        updateMediaView();

        mBottomControlsView.setVisibility(View.VISIBLE);
        view.findViewById(R.id.retake).setOnClickListener(v -> retake());
        view.findViewById(R.id.discard).setOnClickListener(v -> discard());
        TextView acceptButton = view.findViewById(R.id.accept);
        acceptButton.setOnClickListener(v -> accept());
        // The label follows the media type resolved in handleArguments.
        acceptButton.setText(getString(mMediaType == MediaType.VIDEO ? R.string.lbl_use_video : R.string.lbl_use_photo));

        DecorInsetsController insetsController = requireDecorInsetsOwner().getInsetsController();

        insetsController.setNavigationBarColor(Color.BLACK);
        insetsController.setNavigationBarVisibility(SystemBarsVisibility.Visible);
        insetsController.setNavigationBarBehavior(InsetsBehavior.SquishContent);

        insetsController.setStatusBarColor(Color.BLACK);
        insetsController.setStatusBarVisibility(SystemBarsVisibility.Visible);
        insetsController.setStatusBarBehavior(InsetsBehavior.SquishContent);

        return view;
    }

    @Override
    public MediaProviderInterface getInterface() {
        // requireScreen is cast directly, so a host screen that does not implement
        // MediaProviderInterface fails with ClassCastException on the first callback.
        return (MediaProviderInterface) requireScreen();
    }

    private void handleArguments() {
        if (getArguments() == null || getArguments().getString(ARG_URI) == null) {
            throw new IllegalArgumentException("Invalid use of CameraResultFragment. ARG_URI and ARG_MEDIA_TYPE arguments needed!");
        }
        // Only the URI is read from the arguments; the type comes from the URI's MIME type, not
        // from an argument.
        mMediaUri = Uri.parse(getArguments().getString(ARG_URI));
        mMediaType = MediaType.fromMimeType(MediaUtils.getMimeType(mMediaUri));
        if (mMediaType == MediaType.IMAGE)
            mToBeCropped = getArguments().getBoolean(ARG_CROP_AFTER);
    }

    /**
     * Exactly one of the image view and the video container is left visible. Any other media type
     * throws, and that throw happens outside the try block in onCreateView.
     */
    private void updateMediaView() {
        if (mMediaType == MediaType.VIDEO) {
            showVideoControls();
            // The controller is anchored to the video view and also drives it as its player
            // control.
            mMediaController = new MediaController(getContext());
            mMediaController.setAnchorView(mVideoView);
            mMediaController.setMediaPlayer(mVideoView);
            mVideoView.setMediaController(mMediaController);
            mVideoView.setVideoURI(mMediaUri);
            mVideoView.requestFocus();
            mMediaController.setVisibility(View.VISIBLE);
            // Playback does not start here; it waits for the play button.
            mVideoView.setOnPreparedListener(this::onPrepared);
        } else if (mMediaType == MediaType.IMAGE) {
            // Stops any running playback before showing the still image.
            stopPlayer();
            mImageView.setVisibility(View.VISIBLE);
            mVideoViewContainer.setVisibility(View.GONE);
            mImageView.setImageBitmap(MediaUtils.getBitmap(mMediaUri));
        } else {
            throw new IllegalArgumentException("Can not display media of type: " + mMediaType);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayer();
    }

    private void stopPlayer() {
        // The null check covers the case where onCreateView returned early and no video view was
        // ever found.
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    private void onPrepared(MediaPlayer mediaPlayer) {
        // Positions the prepared player at the start before the user presses play.
        mVideoView.seekTo(0);
        mediaPlayer.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
    }

    private void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        // After the video size changes, the controller is reattached and re-anchored, so it is
        // laid out against the view's new dimensions.
        mVideoView.setMediaController(mMediaController);
        mMediaController.setAnchorView(mVideoView);
    }

    private void onPlayClicked() {
        // Nothing in this class shows the button again once playback has started.
        mPlayButton.setVisibility(View.GONE);
        mVideoView.start();
    }

    private void showVideoControls() {
        mImageView.setVisibility(View.GONE);
        mPlayButton.setVisibility(View.VISIBLE);
        mVideoViewContainer.setVisibility(View.VISIBLE);

    }

    private void discard() {
        getInterface().onDiscard();
    }

    private void retake() {
        getInterface().onRetryProvider();
    }

    private void accept() {
        // Example: an image with the crop flag goes to onCropRequested with the original URI, and
        // nothing is saved here.
        if (mToBeCropped) {
            getInterface().onCropRequested(mMediaUri);
            return;
        }

        String newFileName = MediaUtils.generateFileName(mMediaType);
        final FileStorage fileStorage = FileStorageManager.getInstance();
        Uri newMediaUri = fileStorage.save(mMediaUri, newFileName, 0, 0);
        // Null means saving to shared storage failed. If the cache copy also returns null, the
        // user sees a toast and the host discards.
        if (newMediaUri == null) {
            LOG.warning("Failed to save camera picture to shared storage, saving to cache.");
            newMediaUri = fileStorage.saveToCache(mMediaUri, newFileName);
        }
        if (newMediaUri != null) {
            getInterface().onProvideMedia(Collections.singletonList(newMediaUri));
        } else {
            ToastUtil.shortToast(R.string.cannot_save_image);
            getInterface().onDiscard();
        }
    }
}
