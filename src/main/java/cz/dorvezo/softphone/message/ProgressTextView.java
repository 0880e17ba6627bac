package cz.dorvezo.softphone.message;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.event.MessageEvent;

import java.util.List;

/**
 * Content of a message bubble: its attachments, with their transfer progress, above the message
 * text. Links in the text are clickable.
 */
public class ProgressTextView extends RelativeLayout {

    /**
     * Asked to download attachments of a message.
     */
    public interface OnDownloadStartListener {
        /**
         * @param attachmentIds the attachments to download; null means all of them
         * @param automatic     true for a download started without the user asking for it
         */
        void onDownloadRequested(long eventId, @Nullable List<Long> attachmentIds, boolean automatic);
    }

    private final AttachmentView mAttachmentView;
    private final TextView mTextView;

    public ProgressTextView(@NonNull Context context) {
        this(context, null);
    }

    public ProgressTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        mAttachmentView = new AttachmentView(context, null);
        mAttachmentView.setId(View.generateViewId());
        mAttachmentView.setVisibility(GONE);
        addView(mAttachmentView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(BELOW, mAttachmentView.getId());
        addView(mTextView, textParams);
    }

    /**
     * Empty or null text hides the text line.
     */
    public void setText(@Nullable CharSequence text) {
        mTextView.setText(text);
        mTextView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setTextColor(@ColorInt int color) {
        mTextView.setTextColor(color);
    }

    public void setLinkColor(@ColorInt int color) {
        mTextView.setLinkTextColor(color);
    }

    /**
     * Shows the message's attachments; {@code startRadius} is passed on to the attachment view.
     */
    public void showAttachment(@NonNull MessageEvent messageEvent, int startRadius) {
        mAttachmentView.setVisibility(VISIBLE);
        mAttachmentView.showAttachment(messageEvent, startRadius);
    }

    /**
     * Limits the text width to the screen width less the given horizontal margin.
     */
    public void adjustTextViewDimensions(int margin) {
        mTextView.setMaxWidth(Math.max(0, AndroidUtil.getScreenWidth() - margin));
    }

    /**
     * Sizes the document attachment to the screen width less the given horizontal margin; the text
     * gets the same limit.
     */
    public void adjustDocViewDimensions(int margin) {
        final int width = AndroidUtil.getScreenWidth() - margin;
        mAttachmentView.adjustDocViewDimensions(width);
        mTextView.setMaxWidth(Math.max(0, width));
    }

    public void setOnDownloadStartListener(@Nullable OnDownloadStartListener listener) {
        mAttachmentView.setOnDownloadStartListener(listener);
    }
}
