/*
 * Shows one message attachment either as audio playback controls or as a document tile with an
 * extension badge and file name. showAttachment picks the mode from the attachment's content type
 * and calls adjustVisibility so that only that mode's child views are visible. The document mode
 * also sets padding, margins, a tinted file icon and a background. adjustDocViewDimensions lets
 * the caller set the tile width from an outside width. Both layout helpers cast the layout params
 * to FrameLayout.LayoutParams, so the view must sit in a FrameLayout.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.event.EventAttachment;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.softphone.widget.PlaybackControlsView;

/**
 * View for displaying a single Message document
 */

public class DocumentAttachmentView extends LinearLayout {

    /**
     * Read once from dimension resources; mMargin is also used when computing the width in
     * adjustDocViewDimensions.
     */
    private final int mPadding;
    private final int mMargin;

    private final TextView mExtView;
    private final TextView mDocNameView;
    private final View mExtContainer;
        private final PlaybackControlsView mPlaybackControlsView;

    public DocumentAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.document_attachment, this);

        mExtContainer = findViewById(R.id.ext_container);
        mExtView = findViewById(R.id.ext_view);
        mDocNameView = findViewById(R.id.doc_name);

        mPlaybackControlsView = findViewById(R.id.recording_playback_controls);

        mPadding = AndroidUtil.getDimension(R.dimen.attach_doc_padding);
        mMargin = AndroidUtil.getDimension(R.dimen.attach_doc_margin);
    }

    /**
     * When the attachment has no content nothing is changed, so the view keeps whatever it showed
     * before.
     */
    public void showAttachment(EventAttachment attachment,boolean isDirectionIncoming,  @ColorInt int color) {
        if (attachment.getContent() != null) {
            boolean isSupportedAudioFile = MediaUtils.isSupportedAudioFile(attachment.getContentType());
            if(isSupportedAudioFile){
                // Outgoing audio counts as downloaded; for incoming audio MediaUtils checks the
                // attachment itself.
                boolean isDownloaded = !isDirectionIncoming || MediaUtils.isDownloaded(attachment);
                adjustVisibility(true);
                mPlaybackControlsView.setRecording(attachment.getContent(), isDownloaded);
                mPlaybackControlsView.setPlayerProgress();
                mPlaybackControlsView.setViewColor(color);
            }else {
                adjustVisibility(false);
                // Padding and margins are applied only in the document branch; the audio branch
                // leaves them as they were.
                adjustDocContainer(mPadding, mMargin);
                // The icon is tinted before it becomes the extension container's background.
                Drawable attachmentDrawable = AndroidUtil.getDrawable(R.drawable.attachment_file);
                DrawableUtil.setDrawableColor(attachmentDrawable, AndroidUtil.getColor(R.color.insert_file_color));
                mExtContainer.setBackground(attachmentDrawable);
                setBackground(AndroidUtil.getDrawable(R.drawable.document_item_bg));
                String title = attachment.getOriginalFilename();
                String extension;
                // With no original filename the extension text is cleared, and the name falls back
                // to the generic document string.
                if (title != null) {
                    // The badge shows the file's extension in upper case, taken from the original
                    // filename.
                    extension = MediaUtils.getFileExtension(title);
                    mExtView.setText(Utils.toUpperCase(extension));
                } else {
                    mExtView.setText(null);
                    title = AndroidUtil.getResources().getString(R.string.document);
                }
                mDocNameView.setText(title);
            }
        }
    }


    /**
     * True shows only the playback controls; false shows the name and extension container and
     * hides the controls.
     */
    private void adjustVisibility(boolean isRecording){
        mDocNameView.setVisibility(isRecording ? GONE : VISIBLE);
        mExtContainer.setVisibility(isRecording ? GONE : VISIBLE);
        mPlaybackControlsView.setVisibility(isRecording ? VISIBLE : GONE);
    }

    /**
     * The same value goes on all four sides; the cast throws ClassCastException if the parent's
     * params are not FrameLayout.LayoutParams.
     */
    private void adjustDocContainer(int padding , int margin){
        setPadding(padding, padding, padding, padding);
        ((FrameLayout.LayoutParams) getLayoutParams()).setMargins(margin, margin, margin, margin);
    }


    /**
     * Margins on both sides are subtracted, e.g. imageWidth 300 with mMargin 8 gives a width of
     * 284.
     */
    public void adjustDocViewDimensions(int imageWidth){
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.width = imageWidth - mMargin * 2;
        setLayoutParams(params);

    }
}
