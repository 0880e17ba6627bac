/*
 * Square thumbnail tile for one message attachment, with a progress bar and an optional count
 * overlay. The constructor inflates the layout, hides the overlay and count, creates an image
 * loader and reads the corner radius used for both the image and its placeholder. loadThumb
 * chooses a local file or a network thumbnail and loads it through the loader. The loader applies
 * center crop, rounded corners and a preview overlay, and shows a rounded placeholder while
 * loading. The progress methods drive the bar independently of image loading.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.imageloader.PreviewOverlay;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.MediaUtils;

import java.io.File;

public class AttachmentThumbView extends FrameLayout {
    private final ImageView mThumbView;
    private final ProgressBar mProgressBar;
    private final ImageLoader mImageLoader;
    /**
     * Corner radius in pixels, cast down from the dimension; used both to round the placeholder
     * bitmap and for the RoundedCorners transform, so both have matching corners.
     */
    private final int mPreviewCornerRadius;

    public AttachmentThumbView(@NonNull Context context, AttributeSet attr) {
        super(context, attr);
        LayoutInflater.from(context).inflate(R.layout.attachment_thumb_view, this);
        mThumbView = findViewById(R.id.thumb_view);
        mProgressBar = findViewById(R.id.thumb_progress_bar);
        // The overlay and count start hidden, and only showOverlay makes them visible again.
        findViewById(R.id.thumb_overlay).setVisibility(View.GONE);
        findViewById(R.id.thumb_count).setVisibility(View.GONE);
        mImageLoader = ImageLoader.create(context);
        mPreviewCornerRadius = (int) AndroidUtil.getResources().getDimension(R.dimen.multi_media_message_bg_radius);
    }

    /**
     * The argument is passed to the string format minus four; for example, 7 becomes 3.
     */
    public void showOverlay(int numberOverFour) {
        findViewById(R.id.thumb_overlay).setVisibility(View.VISIBLE);
        TextView countTxt = findViewById(R.id.thumb_count);
        countTxt.setVisibility(View.VISIBLE);
        countTxt.setText(AndroidUtil.getResources().getString(R.string.thumb_count, numberOverFour - 4));
    }

    /**
     * The percentage is computed in long arithmetic before the int cast, so large byte counts do
     * not overflow; for example, total 2000 and progress 500 gives 25. When progress has reached
     * total, the bar keeps its last value. Only the case where both are zero resets it to 0.
     */
    public void setProgress(long total, long progress) {
        if (progress < total) {
            mProgressBar.setProgress((int) ((progress * 100L) / total));
        }
        else if (total == 0 && progress == 0) {
            mProgressBar.setProgress(0);
        }
    }

    public void showProgress(boolean show) {
        mProgressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void loadThumb(EventAttachment attachment, boolean loadFromNetwork) {
        loadMediaContent(attachment, mThumbView, loadFromNetwork);
    }

    private void loadMediaContent(EventAttachment attachment, ImageView imageView, boolean loadFromNet) {
        // The tile is sized before the request starts, so it takes up THUMB_SIZE while the
        // placeholder is showing.
        updateView(imageView, 1);

        // The uri stays null unless content is available and the attachment is an image or a
        // video, so other attachments never get a real source.
        Uri uri = null;
        if (attachment.isContentAvailable() && (attachment.isImage() || attachment.isVideo())) {
            // When network loading is allowed and the file is not yet downloaded, the network
            // thumbnail is used; otherwise the local content file is used.
            File attachmentContent = loadFromNet && !MediaUtils.isDownloaded(attachment) ?
                    attachment.getNetworkThumbnail() : attachment.getContent();

            uri = FileStorageManager.getInstance().getUri(attachmentContent);
        }

        // Clears any earlier request on this view first, so a result from a previous attachment
        // cannot land in a reused tile.
        mImageLoader.clear(imageView);
        mImageLoader.load(uri)
                .override(MediaUtils.LOCAL_PREVIEW_DIM)
                .placeholder(getPreviewPlaceholder(attachment))
                .transform(new CenterCrop(), new RoundedCorners(mPreviewCornerRadius), new PreviewOverlay(getContext(), uri))
                .addListener(new RequestListener<>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                        updateView(imageView, 1);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(@NonNull Drawable resource, Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                        updateView(imageView, 1);
                        return false;
                    }
                })
                .into(imageView);
    }

    private Drawable getPreviewPlaceholder(EventAttachment attachment) {
        // Rounds the attachment's placeholder with the same radius as the loaded image, so the
        // tile keeps its shape while the image loads.
        Drawable placeholder = MediaUtils.getAttachmentPlaceholder(attachment, 1);
        Bitmap bitmap = DrawableUtil.getRoundedCornerBitmap(placeholder, mPreviewCornerRadius, mPreviewCornerRadius);
        return new BitmapDrawable(AndroidUtil.getResources(), bitmap);
    }

    /**
     * Synchronized on this view; it forces the image visible whatever the argument is, and passes
     * the argument on as a size multiplier.
     */
    private synchronized void updateView(ImageView imageView, int visibility) {
        imageView.setVisibility(View.VISIBLE);
        adjustDimensions(imageView, visibility);
    }

    private void adjustDimensions(ImageView imageView, int visibility) {
        // The side is THUMB_SIZE multiplied by the argument; every call in this class passes 1,
        // giving one full thumbnail side.
        final int dim = AttachmentConstant.THUMB_SIZE * visibility;
        imageView.getLayoutParams().width = dim;
        imageView.getLayoutParams().height = dim;
    }
}
