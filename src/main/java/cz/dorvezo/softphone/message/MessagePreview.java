/*
 * Shows a preview of a message being sent: its body text, a progress indicator and up to four
 * attachment thumbnails in card views found by tag. setUpPreview stores the URIs of the chosen
 * gallery items in iteration order, and showPreview pairs attachment i with URI i, falling back to
 * the attachment's stored content. Each showPreview first hides all four cards, then reveals one
 * card per attachment shown.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.softphone.message.data.GalleryItem;
import cz.dorvezo.softphone.util.MediaUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Container for message sending preview.
 */
public class MessagePreview extends RelativeLayout {
    /**
     * Number of tagged attachment slots; the slot tags end in indexes 0 to 3.
     */
    private final int mAttachmentsDisplay = 4;
    private final ImageLoader mImageLoader;

    /**
     * URIs from the last selection, by position; used ahead of an attachment's stored content when
     * present.
     */
    private final List<Uri> mPreviewUris = new ArrayList<>();

    public MessagePreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.message_preview, this);

        findViewById(R.id.preview_layout).setBackgroundColor(getResources().getColor(R.color.message_detail_bg_color, null));

        mImageLoader = ImageLoader.create(context);
    }

    /**
     * Hiding every slot keeps cards from an earlier preview with more attachments from staying
     * visible.
     */
    private void resetVisibility() {
        for (int i = 0; i < mAttachmentsDisplay; ++i) {
            CardView cardView = findViewWithTag("message_preview_attachment_container" + i);
            cardView.setVisibility(View.GONE);
         }
    }

    public void showProgress(boolean visible) {
        findViewById(R.id.message_preview_progress).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showPreview(MessageEvent event) {
        resetVisibility();

        ((TextView) findViewById(R.id.message_preview_text)).setText(event.getBody());
        int attachmentCount = event.getAttachmentCount();
        for (int i = 0; i < attachmentCount; ++i) {
            EventAttachment attachment = event.getAttachmentAt(i);
            Uri uri = null;
            // Attachments beyond the stored URIs get null here and fall back to stored content in
            // loadMediaContent.
            if (!mPreviewUris.isEmpty() && i < mPreviewUris.size()) {
                uri = mPreviewUris.get(i);
            }
            ImageView attachmentId = findViewWithTag("message_preview_attachment" + i);
            CardView cardView = (CardView) findViewWithTag("message_preview_attachment_container" + i);
            loadMediaContent(attachment, uri, attachmentId);
            cardView.setVisibility(View.VISIBLE);
            // Stops after slot 3, matching mAttachmentsDisplay, so a fifth attachment never looks
            // up a slot.
            if (i == 3) {
                // maximum allowed is 4
                break;
            }
        }
    }


    /**
     * Replaces any earlier URIs with those of the selected items.
     */
    public void setUpPreview(Collection<GalleryItem> selectedItems) {
        clearPreview();
        for (GalleryItem item : selectedItems) {
            mPreviewUris.add(item.getUri());
        }
    }

    public void clearPreview() {
        mPreviewUris.clear();
    }

    /**
     * Only image or video attachments with available content get a URI, the given one or else the
     * file storage URI of the content; all others load null, leaving just the placeholder.
     */
    private void loadMediaContent(EventAttachment attachment, Uri uri, ImageView imageView) {
        boolean loadAttachmentContent = attachment.isContentAvailable() &&
                (attachment.isImage() || attachment.isVideo());
        if (loadAttachmentContent) {
            if (uri == null) {
                uri =  FileStorageManager.getInstance().getUri(attachment.getContent());
            }
        } else {
            uri = null;
        }

        // The same slot views are reused for every preview, so each is cleared before its new
        // load.
        mImageLoader.clear(imageView);
        mImageLoader.load(uri)
                .override(MediaUtils.LOCAL_PREVIEW_DIM)
                .placeholder(MediaUtils.getAttachmentPlaceholder(attachment, 1))
                .into(imageView);
    }
}
