/*
 * Builds the pick list for the call screen from the engine's groups (conferences) and calls, and
 * turns each entry into a row drawn in code. reload() holds the filtering rules and runs from the
 * constructor and from every notifyDataSetChanged(), so setPickType and any outside refresh both
 * rebuild mItems before the list asks for rows. The controlled call, read from GuiCallHandler on
 * each reload, decides what is left out. Callers get back Item objects and read mConference or,
 * for a CallItem, mEvent.
 */
package cz.dorvezo.softphone.call.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.event.CallEvent;
import cz.dorvezo.libsoftphone.event.RemoteUser;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.softphone.call.GuiCallHandler;
import cz.dorvezo.softphone.call.util.CallUtil;
import cz.dorvezo.startup.Embryo;
import cz.dorvezo.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The calls and conferences the user can pick from on the call screen. The list is read from the
 * engine again on every {@link #notifyDataSetChanged()}; only groups with a call that has not ended
 * are listed.
 * <p>
 * Pick types: 0 lists every group, 1 (conference) and 3 (switch) every group but the controlled
 * call's one, 2 (attended transfer) every single live call but the controlled call.
 */
public class CallAdapter extends BaseAdapter {

    public static final int PICK_DEFAULT = 0;
    public static final int PICK_CONFERENCE = 1;
    public static final int PICK_ATTENDED_TRANSFER = 2;
    public static final int PICK_SWITCH = 3;

    private final Context mContext;
    private final ImageLoader mImageLoader;
    private final List<Item> mItems = new ArrayList<>();
    private int mPickType = PICK_DEFAULT;

    public CallAdapter(@NonNull Context context, @NonNull ImageLoader imageLoader) {
        mContext = context;
        mImageLoader = imageLoader;
        // Filled here so getCount is right before the first notifyDataSetChanged.
        reload();
    }

    public void setPickType(int pickType) {
        mPickType = pickType;
        // Goes through the override below, so the list is rebuilt for the new pick type.
        notifyDataSetChanged();
    }

    public int getPickType() {
        return mPickType;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilt before super notifies observers, so redrawn rows read the new mItems.
        reload();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Item getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so they point to other items after a reload.
        return position;
    }

    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        // A recycled row carries its RowViews in the tag set by the RowViews constructor.
        final RowViews row = convertView != null ? (RowViews) convertView.getTag() : new RowViews(mContext);
        final Item item = getItem(position);

        // Cleared first so a recycled row does not keep the avatar of its earlier call; conference
        // rows end with no avatar.
        mImageLoader.clear(row.avatar);
        if (item instanceof CallItem) {
            final RemoteUser remoteUser = ((CallItem) item).mEvent.getRemoteUser();
            row.title.setText(Util.getUserName(remoteUser));
            row.subtitle.setText(remoteUser != null ? remoteUser.getTransportUri() : null);
            if (remoteUser != null) {
                mImageLoader.asStreamPartyAvatar(new StreamParty(remoteUser.getTransportUri()), new ImageLoader.AvatarParams(false))
                        .circleCrop()
                        .into(row.avatar);
            }
        } else {
            // Example: a group of 3 calls gives a title built from lbl_conference_call around
            // lbl_participants with 3.
            final int size = Instance.Calls.Conferences.getSize(item.mConference);
            row.title.setText(mContext.getString(R.string.lbl_conference_call,
                    mContext.getString(R.string.lbl_participants, size)));
            row.subtitle.setText(null);
        }
        return row.root;
    }

    private void reload() {
        mItems.clear();
        final CallEvent controlled = Embryo.getService(GuiCallHandler.class).getControlledCall().getCallEvent();
        // With no controlled call this is null, and the skip below then matches only a group whose
        // name is null.
        final String controlledConference = controlled != null ? Instance.Calls.Conferences.get(controlled) : null;

        // Lists single calls, not groups: a group with two live calls gives two rows, each
        // carrying its own group name. The return skips the group listing.
        if (mPickType == PICK_ATTENDED_TRANSFER) {
            CallUtil.getNonTerminalCalls()
                    .filter(call -> controlled == null || !isSameCall(call, controlled))
                    .forEach(call -> mItems.add(new CallItem(Instance.Calls.Conferences.get(call), call)));
            return;
        }

        for (String conference : Instance.Calls.Conferences.list()) {
            if ((mPickType == PICK_CONFERENCE || mPickType == PICK_SWITCH)
                    && Objects.equals(conference, controlledConference)) {
                continue;
            }
            // Only calls CallUtil.isTerminal does not flag count as live.
            final List<CallEvent> live = new ArrayList<>();
            for (CallEvent call : Instance.Calls.Conferences.getCalls(conference)) {
                if (!CallUtil.isTerminal(call)) {
                    live.add(call);
                }
            }
            if (live.isEmpty()) {
                continue;
            }
            // Example: a group with 3 calls of which 1 ended has 2 live calls and becomes a
            // ConferenceItem; with 2 calls of which 1 ended it becomes a CallItem of the other;
            // with all ended it was skipped above.
            mItems.add(live.size() > 1 ? new ConferenceItem(conference) : new CallItem(conference, live.get(0)));
        }
    }

    /**
     * When either call has an object id, only the ids are compared, so a call with an id never
     * matches one without; otherwise identity or isSameAs decides.
     */
    private static boolean isSameCall(@NonNull CallEvent a, @NonNull CallEvent b) {
        if (a.getObjectId() != null || b.getObjectId() != null) {
            return Objects.equals(a.getObjectId(), b.getObjectId());
        }
        return a == b || a.isSameAs(b);
    }

    /**
     * One row: a conference or a single call, both named by the conference (group) they are in.
     */
    public abstract static class Item {
        /**
         * The group name as Instance.Calls.Conferences returns it; it may be null.
         */
        public final String mConference;

        Item(String conference) {
            mConference = conference;
        }

        public abstract boolean isConference();
    }

    public static class ConferenceItem extends Item {
        ConferenceItem(String conference) {
            super(conference);
        }

        @Override
        public boolean isConference() {
            return true;
        }
    }

    public static class CallItem extends Item {
        public final CallEvent mEvent;

        CallItem(String conference, @NonNull CallEvent event) {
            super(conference);
            mEvent = event;
        }

        @Override
        public boolean isConference() {
            return false;
        }
    }

    private static final class RowViews {
        final LinearLayout root;
        final ImageView avatar;
        final TextView title;
        final TextView subtitle;

        RowViews(Context context) {
            final float density = context.getResources().getDisplayMetrics().density;
            // Sizes are in dp turned into pixels: at density 2.0 the avatar is 80 px and the
            // padding 24 px.
            final int avatarSize = Math.round(40 * density);
            final int padding = Math.round(12 * density);

            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(padding, padding, padding, padding);

            avatar = new ImageView(context);
            root.addView(avatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

            final LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPaddingRelative(padding, 0, 0, 0);
            title = new TextView(context);
            subtitle = new TextView(context);
            texts.addView(title);
            texts.addView(subtitle);
            // Width 0 with weight 1 gives the texts the width left after the avatar.
            root.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            // Lets getView find these views again when the row is recycled.
            root.setTag(this);
        }
    }
}
