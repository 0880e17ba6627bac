package cz.dorvezo.softphone.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.NonNull;

import cz.dorvezo.libsoftphone.event.MessageEvent;

/**
 * The image and video attachments of a message as a grid of up to 2x2 thumbs. With more than four
 * attachments the fourth thumb carries a "+N" overlay.
 */
public class GraphicAttachment extends GridLayout {
    private static final int MAX_THUMBS = 4;

    private final AttachmentThumbView[] mThumbs = new AttachmentThumbView[MAX_THUMBS];

    public GraphicAttachment(@NonNull Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setColumnCount(2);
        for (int i = 0; i < MAX_THUMBS; i++) {
            AttachmentThumbView thumb = new AttachmentThumbView(context, null);
            LayoutParams params = new LayoutParams();
            params.width = AttachmentConstant.THUMB_SIZE;
            params.height = AttachmentConstant.THUMB_SIZE;
            params.setMargins(AttachmentConstant.ATTACHMENT_MARGIN, AttachmentConstant.ATTACHMENT_MARGIN, 0, 0);
            addView(thumb, params);
            thumb.setVisibility(View.GONE);
            mThumbs[i] = thumb;
        }
    }

    /**
     * One thumb per attachment, at most four; the network thumbnail stands in for media not yet
     * downloaded.
     */
    public void showAttachment(@NonNull MessageEvent messageEvent) {
        final int count = messageEvent.getAttachmentCount();
        // A single attachment fills one column, two or more use both.
        setColumnCount(count > 1 ? 2 : 1);
        for (int i = 0; i < MAX_THUMBS; i++) {
            AttachmentThumbView thumb = mThumbs[i];
            if (i < count) {
                thumb.setVisibility(View.VISIBLE);
                thumb.loadThumb(messageEvent.getAttachmentAt(i), true);
            } else {
                thumb.setVisibility(View.GONE);
            }
        }
        if (count > MAX_THUMBS) {
            mThumbs[MAX_THUMBS - 1].showOverlay(count);
        }
    }

    /**
     * @param position 1-based thumb position
     */
    public void setProgress(int position, long total, long progress) {
        if (position < 1 || position > MAX_THUMBS) {
            return;
        }
        mThumbs[position - 1].setProgress(total, progress);
    }

    public void showProgress(boolean show) {
        for (AttachmentThumbView thumb : mThumbs) {
            thumb.showProgress(show);
        }
    }

    public void clearProgress() {
        for (AttachmentThumbView thumb : mThumbs) {
            thumb.setProgress(0, 0);
        }
    }
}
