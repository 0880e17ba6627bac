/*
 * Shows one media item full size, either as a video in a VideoView with a MediaController and a
 * play button, or as an image in a zoomable CropableImageView. updateView reads the MIME type of
 * the URI to choose the mode, stores the position and autorun flag, and builds the matching views.
 * Player callbacks then start playback, hide the play button once frames render, and attach the
 * controller. Images are loaded through the ImageLoader set by setImageLoader, at a size scaled
 * down to fit the screen. Without a loader an error icon is shown instead.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.softphone.widget.CropableImageView;

import java.io.IOException;
import java.io.InputStream;

public class MediaView extends RelativeLayout {

    private static final Log LOG = new Log(MediaView.class);

    public static final String EXTRA_MEDIA_URI = "extra_media_uri";

    private final ImageView mPlayButton;
    private final VideoView mVideoView;
    private final CropableImageView mImageView;
    private final View mVideoViewContainer;
    /**
     * Created anew for each video in updateMediaView and null until the first video.
     */
    private MediaController mMediaController;
    private MediaType mMediaType;
    /**
     * Set only when pausePlayer actually pauses a playing video; cleared when play is tapped.
     */
    private boolean mPaused;
    /**
     * Stored for getPosition only; this class does not interpret it.
     */
    private int mPosition;
    private boolean mVideoAutoRun;
    private ImageLoader mImageLoader;
    /**
     * True after construction and cleared by each updateView; only setViewAvailable sets it back.
     */
    private boolean mViewAvailable;

    public MediaView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.media_view, this);

        mPlayButton = findViewById(R.id.play_view);
        mVideoView = findViewById(R.id.video_view);
        mImageView = findViewById(R.id.image_view);

        mVideoViewContainer = findViewById(R.id.video_container);


        // Zoom is limited to between 1x and 5x.
        mImageView.setMaxZoom(5.0f);
        mImageView.setMinZoom(1.0f);

        mPlayButton.setOnClickListener(view -> onPlayClicked());
        mViewAvailable = true;
    }

    public void updateView(final Uri uri, final boolean videoAutoRun , int position){
        setViewAvailable(false);
        mPosition = position;
        mVideoAutoRun = videoAutoRun;
        // Any MIME type that doesn't map to VIDEO takes the image branch.
        mMediaType = MediaType.fromMimeType(MediaUtils.getMimeType(uri));
        updateMediaView(uri);
    }


    public boolean isTypeVideo(){
        return mMediaType == MediaType.VIDEO;
    }


    public void pausePlayer() {
        // Acts only on an unpaused video; the play button shows and the controller hides even if
        // playback hasn't started, but mPaused is set only when the video was playing.
        if (isTypeVideo() && !mPaused) {
            if (mPlayButton != null) {
                mPlayButton.setVisibility(VISIBLE);
            }
            if (mMediaController != null) {
                mMediaController.setVisibility(GONE);
            }
            if (mVideoView != null && mVideoView.isPlaying()) {
                mPaused = true;
                mVideoView.pause();
            }
        }
    }

    private void stopPlayer() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    private void onPrepared(MediaPlayer mp) {
        // Playback starts from the beginning; the size listener can be attached only now that a
        // MediaPlayer exists.
        mVideoView.seekTo(0);
        mp.setOnVideoSizeChangedListener(this::onVideoSizeChanged);
        if (mVideoAutoRun) {
            mVideoView.start();
        }
    }

    private boolean onMediaPlayerInfo(MediaPlayer mp, int what, int extra) {
        // The play button hides once the first frame renders; returning true marks that event as
        // handled.
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            mPlayButton.setVisibility(GONE);
            return true;
        }
        return false;
    }

    private void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Re-attaches and re-anchors the controller each time the video size changes.
        mVideoView.setMediaController(mMediaController);
        mMediaController.setAnchorView(mVideoView);
    }

    /**
     * Reachable only after a video was set up, since mMediaController is null before the first
     * video.
     */
    private void onPlayClicked() {
        mPaused = false;
        mMediaController.setVisibility(VISIBLE);
        mPlayButton.setVisibility(GONE);
        mVideoView.start();
    }


    private void updateMediaView(final Uri mediaUri) {
        if (mMediaType == MediaType.VIDEO) {
            mImageView.setVisibility(GONE);
            // With autorun the play button starts hidden, because onPrepared starts playback.
            mPlayButton.setVisibility(mVideoAutoRun ? GONE : VISIBLE);
            mVideoViewContainer.setVisibility(VISIBLE);

            mMediaController = new MediaController(getContext());
            mMediaController.setAnchorView(mVideoView);
            mMediaController.setMediaPlayer(mVideoView);
            mVideoView.setMediaController(mMediaController);
            mVideoView.setVideoURI(mediaUri);
            mVideoView.requestFocus();
            mMediaController.setVisibility(VISIBLE);

            mVideoView.setOnPreparedListener(this::onPrepared);
            mVideoView.setOnInfoListener(this::onMediaPlayerInfo);
        } else {
            // Any video still playing is stopped before switching to an image.
            stopPlayer();
            mImageView.setVisibility(VISIBLE);
            mVideoViewContainer.setVisibility(GONE);
            if (mImageLoader == null) {
                mImageView.setImageResource(R.drawable.ic_gallery_icon_error);
                return;
            }

            Size bitmapDimensions = getBitmapDimensions(mediaUri);
            // Any earlier load into this view is cleared before the new one starts.
            mImageLoader.clear(mImageView);
            mImageLoader.load(mediaUri)
                    .override(bitmapDimensions.getWidth(), bitmapDimensions.getHeight())
                    .placeholder(MediaUtils.getMediaPlaceHolder(true))
                    .into(mImageView);
        }
    }

    private Size getBitmapDimensions(Uri uri) {
        int imageWidth = 0;
        int imageHeight = 0;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Only the image bounds are decoded, no pixels, so reading the size is cheap.
        opts.inJustDecodeBounds = true;

        try (InputStream input = AndroidUtil.getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(input, null, opts);
            float factor = calculateScaleFactor(opts);
            imageWidth = (int) (opts.outWidth * factor);
            imageHeight = (int) (opts.outHeight * factor);
        } catch (IOException x) {
            // On a read failure the size stays 0×0 and is still returned.
            LOG.warning("Failed to read “%s”: %s", uri, x);
        }
        return new Size(imageWidth, imageHeight);
    }

    /**
     * Scales down only, never up: a 4000×3000 image on a 1080×1920 screen exceeds both limits and
     * gets min(0.27, 0.64) = 0.27, about 1080×810. A 2160×1000 image exceeds only the width and
     * gets 0.5, giving 1080×500. An image that fits keeps a factor of 1.
     */
    private static float calculateScaleFactor(BitmapFactory.Options opts) {
        float factor = 1f;
        int screenWidth = AndroidUtil.getScreenWidth();
        int screenHeight = AndroidUtil.getScreenHeight();

        if (opts.outWidth > screenWidth && opts.outHeight > screenHeight) {
            factor = Math.min((float) screenWidth / opts.outWidth, (float) screenHeight / opts.outHeight);
        } else if (opts.outWidth > screenWidth) {
            factor = (float) screenWidth / opts.outWidth;
        } else if (opts.outHeight > screenHeight) {
            factor = (float) screenHeight / opts.outHeight;
        }
        return factor;
    }


    public boolean isPaused() {
        return mPaused;
    }

    public int getPosition() {
        return mPosition;
    }

    public boolean isViewAvailable() {
        return mViewAvailable;
    }

    public void setViewAvailable(boolean viewAvailable) {
        this.mViewAvailable = viewAvailable;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.mImageLoader = imageLoader;
    }
}
