/*
 * Supplies the rows of the conversation list from a ConversationListModel, which updateModel
 * replaces as a whole. getView reuses the RowHolder kept in a recycled row's tag, or builds a new
 * one, and bind then restyles every view of that row from the theme and the message. Item ids are
 * event ids, and hasStableIds reports them as stable. Selection state and the time toggle are
 * shared state that bind reads on each call. The time toggle, a new download listener and a new
 * model each call notifyDataSetChanged, so rows already on screen are rebound. Taps and long
 * presses go to the OnAdapterListener along with the position captured when the row was bound.
 */
package cz.dorvezo.softphone.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.libsoftphone.event.MessageEvent;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.message.mvxview.MessageDetailMvx;
import cz.dorvezo.util.Units;

/**
 * Rows of one conversation, oldest first: each message as a bubble (attachments and text), with
 * its time and, for outgoing messages, its delivery status. In selection mode every row shows a
 * check box; taps then select messages instead of toggling the times.
 */
public class ConversationAdapter extends BaseAdapter {

    /**
     * Told about user actions on the rows; positions are adapter positions.
     */
    public interface OnAdapterListener {
        /**
         * Called for a tap on the row, or on the bubble of a message that has no attachments.
         */
        void onItemClick(int position);

        /**
         * Called for a long press on the row or on its bubble; bind consumes each press by
         * returning true.
         */
        void onItemLongClick(int position);

        /**
         * Called instead of onItemClick for a tap on the bubble of a message with at least one
         * attachment.
         */
        void onAttachmentClick(int position);

        /**
         * The first (oldest) row came into view, so older messages may be loaded.
         */
        void onScrollReachedEndOfList(int position);
    }

    private final Context mContext;
    private final ThemeRepository mThemeRepository;
    /**
     * Answers whether selection mode is shown and holds the selected messages keyed by event id;
     * bind reads both for every row.
     */
    private final MessagesSelectionMode mSelectionMode;
    private final LayoutInflater mInflater;
    private final OnAdapterListener mListener;
    /**
     * The count, the items and the unread count are all read from whichever model is current; the
     * adapter keeps no items of its own.
     */
    private MessageDetailMvx.ConversationListModel mModel;
    /**
     * Passed as is to every bubble on bind, including null.
     */
    @Nullable
    private ProgressTextView.OnDownloadStartListener mOnDownloadStartListener;
    /**
     * Starts false, so times stay hidden until the first toggleTime; it applies to all rows at
     * once.
     */
    private boolean mShowTime;

    public ConversationAdapter(@NonNull Context context, @NonNull ThemeRepository themeRepository,
                               @NonNull MessageDetailMvx.ConversationListModel model,
                               @NonNull MessagesSelectionMode selectionMode, @NonNull LayoutInflater inflater,
                               @NonNull OnAdapterListener listener) {
        mContext = context;
        mThemeRepository = themeRepository;
        mModel = model;
        mSelectionMode = selectionMode;
        mInflater = inflater;
        mListener = listener;
    }

    /**
     * Rows are rebound against the new model, so anything the old model holds is no longer read.
     */
    public void updateModel(@NonNull MessageDetailMvx.ConversationListModel model) {
        mModel = model;
        notifyDataSetChanged();
    }

    /**
     * The rows already on screen are rebound so they take the new listener too, not only rows
     * bound later.
     */
    public void setOnDownloadStartListener(@Nullable ProgressTextView.OnDownloadStartListener listener) {
        mOnDownloadStartListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mModel.getCount();
    }

    @Override
    public MessageEvent getItem(int position) {
        return mModel.getItem(position);
    }

    /**
     * The event id keeps a row's id with its message rather than with its position; a position
     * with no event falls back to the position itself, so position 3 gives id 3.
     */
    @Override
    public long getItemId(int position) {
        final MessageEvent event = getItem(position);
        return event != null ? event.getEventId() : position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public int getUnreadMessageCount() {
        return mModel.getUnreadCount();
    }

    public boolean isInSelectionMode() {
        return mSelectionMode.isShown();
    }

    public void showMessagesSelectionMode(boolean show) {
        if (show) {
            mSelectionMode.show();
        } else {
            mSelectionMode.dismiss();
        }
    }

    /**
     * Selecting a selected message deselects it; nothing happens outside selection mode.
     */
    public void selectItem(int position) {
        final MessageEvent event = getItem(position);
        if (event != null) {
            mSelectionMode.selectMessage(event);
        }
    }

    /**
     * Shows or hides the times of all messages.
     */
    public void toggleTime() {
        mShowTime = !mShowTime;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries its RowHolder as its tag, set in the RowHolder constructor, so
        // reuse skips building the view tree again.
        final RowHolder holder = convertView != null ? (RowHolder) convertView.getTag() : new RowHolder(mContext);
        final MessageEvent event = getItem(position);

        // Position 0 is the oldest message, so binding it means the top of the list is visible.
        // This fires on every bind of row 0, not just once, so the listener has to cope with
        // repeated calls.
        if (position == 0) {
            mListener.onScrollReachedEndOfList(position);
        }
        // A position without an event still returns a view, only a hidden one, because getView has
        // to return a view for every position.
        if (event == null) {
            holder.root.setVisibility(View.GONE);
            return holder.root;
        }
        // Reset here because a recycled row may have been hidden earlier for a missing event.
        holder.root.setVisibility(View.VISIBLE);
        bind(holder, event, position);
        return holder.root;
    }

    private void bind(@NonNull RowHolder holder, @NonNull MessageEvent event, int position) {
        // Direction 2 is outgoing, as everywhere in the message views.
        final boolean outgoing = event.getDirection() == 2;

        // Selection state is read only while binding, so showing or dismissing selection mode
        // reaches a row only once that row is rebound.
        final boolean selectionMode = isInSelectionMode();
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        // Outside selection mode the box is forced unchecked, so a recycled row does not keep an
        // earlier tick.
        holder.checkBox.setChecked(selectionMode && mSelectionMode.getSelectedMessages().containsKey(event.getEventId()));

        // Outgoing bubbles line up with the end edge and incoming ones with the start edge.
        holder.content.setGravity(outgoing ? Gravity.END : Gravity.START);

        final int background = mThemeRepository.getColor(outgoing ? Theme.Colors.MessageSentBackground
                : Theme.Colors.MessageReceivedBackground).getValue();
        final Drawable bubble = mThemeRepository.getImage(outgoing ? Theme.Images.MessageBubbleSingleOutgoing
                : Theme.Images.MessageBubbleSingleIncoming).getValue();
        if (bubble != null) {
            // mutate keeps the tint from spreading to other users of the same theme drawable,
            // since drawables from one source can share state; wrap lets DrawableCompat apply the
            // tint.
            final Drawable tinted = DrawableCompat.wrap(bubble.mutate());
            DrawableCompat.setTint(tinted, background);
            holder.message.setBackground(outgoing ? DrawableUtil.getRtlMirroredDrawable(tinted) : tinted);
        } else {
            // Without a theme image the bubble is a plain rectangle in the same background colour.
            holder.message.setBackgroundColor(background);
        }

        holder.message.setTextColor(mThemeRepository.getColor(outgoing ? Theme.Colors.MessageSentText
                : Theme.Colors.MessageReceivedText).getValue());
        holder.message.setLinkColor(mThemeRepository.getColor(outgoing ? Theme.Colors.MessageSentLink
                : Theme.Colors.MessageReceivedLink).getValue());
        holder.message.setText(event.getBody());
        // Set on every bind, so a listener changed through setOnDownloadStartListener also reaches
        // recycled rows.
        holder.message.setOnDownloadStartListener(mOnDownloadStartListener);
        if (event.getAttachmentCount() > 0) {
            holder.message.showAttachment(event, 0);
        }

        // The time text is set even while hidden, so the row is ready when toggleTime shows it.
        holder.time.setVisibility(mShowTime ? View.VISIBLE : View.GONE);
        holder.time.setText(DateFormat.getTimeFormat(mContext).format(event.getTimestamp().toDate()));

        // Only outgoing rows show a delivery status. Incoming rows hide the icon explicitly, so a
        // recycled outgoing row does not leave it showing.
        if (outgoing) {
            final int readColor = mThemeRepository.getColor(Theme.Colors.ToolbarBackground).getValue();
            final int unreadColor = mThemeRepository.getColor(Theme.Colors.MessageConversationBackground).getValue();
            holder.status.setVisibility(View.VISIBLE);
            MessageUtil.setMessageStatusIcon(holder.status, MessageUtil.getMessageStatus(event), unreadColor, readColor);
        } else {
            holder.status.setVisibility(View.GONE);
        }

        // The listeners are replaced on every bind and capture this bind's position and event, so
        // a recycled row never reports its previous message.
        holder.root.setOnClickListener(v -> mListener.onItemClick(position));
        holder.root.setOnLongClickListener(v -> {
            mListener.onItemLongClick(position);
            return true;
        });
        // The bubble handles its own taps: a message with attachments opens them, and one without
        // acts like a tap on the row.
        holder.message.setOnClickListener(v -> {
            if (event.getAttachmentCount() > 0) {
                mListener.onAttachmentClick(position);
            } else {
                mListener.onItemClick(position);
            }
        });
        // Returning true consumes the long press, so no click follows it.
        holder.message.setOnLongClickListener(v -> {
            mListener.onItemLongClick(position);
            return true;
        });
    }

    /**
     * Views of one row: [check box][content: bubble, then time and status].
     */
    private static final class RowHolder {
        final LinearLayout root;
        final CheckBox checkBox;
        final LinearLayout content;
        final ProgressTextView message;
        final TextView time;
        final ImageView status;

        /**
         * Builds the row in code rather than inflating a layout. All paddings come from 6dp: the
         * row gets 6dp on its sides and 3dp top and bottom, and the bubble gets 12dp on its sides
         * and 6dp top and bottom.
         */
        RowHolder(@NonNull Context context) {
            final int padding = Units.dp(6);
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding / 2, padding, padding / 2);
            // getView reads this tag to recover the holder when the row is recycled.
            root.setTag(this);

            checkBox = new CheckBox(context);
            // Neither clickable nor focusable, so taps fall through to the row's click listener;
            // the box only mirrors the selected state that bind sets.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
            root.addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            // A width of 0 with weight 1 lets the content take all the width the check box leaves.
            root.addView(content, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

            message = new ProgressTextView(context);
            message.setPadding(padding * 2, padding, padding * 2, padding);
            content.addView(message, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            final LinearLayout info = new LinearLayout(context);
            info.setOrientation(LinearLayout.HORIZONTAL);
            info.setGravity(Gravity.CENTER_VERTICAL);
            time = new TextView(context);
            info.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            status = new ImageView(context);
            // The status icon is a fixed 18dp square beside the time.
            info.addView(status, new LinearLayout.LayoutParams(Units.dp(18), Units.dp(18)));
            content.addView(info, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
