/*
 * Runs one screen that either creates a new group chat or manages an existing one, picked by
 * whether the stream key in the arguments is empty. The screen is a flat list of GroupItem rows
 * held in mItems and drawn by ParticipantAdapter: a name or description row, a member-count row,
 * one row per participant and, for existing chats, a leave or delete row. For a new chat,
 * participants stay local in mParticipantList and the rows until Done sends everything in one
 * createGroupChat call. For an existing chat, each add, removal, admin change, rename, description
 * or photo change goes to Instance.GroupManagement. On success the rows are rebuilt from
 * mEventStream, and the same rebuild happens when onEventsChanged reports this stream. A shared
 * progress dialog is shown before each such call and hidden in its callback.
 */
package cz.dorvezo.softphone.message;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.signature.ObjectKey;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.android.data.screen.routing.NavigationResult;
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher;
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository;
import cz.dorvezo.android.reactive.softphone.repository.data.theme.Theme;
import cz.dorvezo.android.routes.GroupChat;
import cz.dorvezo.android.routes.MessageDetails;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.camera.CameraFileNameFormatter;
import cz.dorvezo.commons.DisposableHolder;
import cz.dorvezo.commons.LiveDataExtKt;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactPicker;
import cz.dorvezo.contact.Participant;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.contacts.ContactContentFilter;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.event.history.ChangedEvents;
import cz.dorvezo.libsoftphone.event.history.ChangedStreams;
import cz.dorvezo.libsoftphone.internal.util.TextChangedListener;
import cz.dorvezo.libsoftphone.messaging.GroupChatAvatar;
import cz.dorvezo.libsoftphone.messaging.GroupChatMetadata;
import cz.dorvezo.libsoftphone.messaging.GroupChatProperties;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.app.AvatarManipActivity;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.util.ByteUtilKt;
import cz.dorvezo.util.DigestKt;
import cz.dorvezo.util.ViewLifecycleOwner;
import cz.dorvezo.util.ViewUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import kotlin.Unit;

public class CreateManageGroupChatActivity extends AvatarManipActivity<GroupChat.CreateManageGroupChat> implements Listeners.OnEventsChanged, MenuProvider {

    /**
     * Item ids for the participant context menu; onMemberMenuItemSelected switches on them.
     */
    private final int GROUP_MEMBER_DELETE = 0;
    private final int GROUP_MEMBER_TOGGLE_ADMIN = 1;
    /**
     * Created at construction with this activity, so it is ready before onCreate registers
     * anything.
     */
    private final ContactPicker mContactPicker = new ContactPicker(this);

    /**
     * Backing list for the adapter in display order; every rebuild clears it in place through
     * clearItemList, so the adapter keeps the same list instance.
     */
    private ParticipantAdapter mParticipantAdapter;
    private RecyclerView mParticipantsListView;
    private EventStream mEventStream;
    /**
     * Contacts last returned by the picker. Participant rows of a new chat index into it through
     * their participant position, and it is passed back as the picker's default selection.
     */
    private ArrayList<Participant> mParticipantList;
    private List<GroupItem> mItems;
    private FloatingActionButton mAddButton;
    /**
     * Empty or null means a new chat; in that mode mEventStream stays null, and several checks
     * below rely on that.
     */
    private String mStreamKey;
    private int mCardViewMarginTop;
    private ImageView mGroupChatPhotoView;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private Toolbar mToolbar;
    private ProgressDialog mProgressDialog;
    /**
     * JPEG written by saveNewPhotoIfAny for the pending request; deleted once the server accepts
     * it.
     */
    private File mNewPhotoPath;
    private ImageLoader mImageLoader;
    private NavigationResultLauncher<GroupChat.EditGroupInfo> mEditGroupInfoLauncher;

    @NonNull
    private final ThemeRepository mThemeRepository;

    @Inject
    public CreateManageGroupChatActivity(@NonNull ThemeRepository themeRepository) {
        mThemeRepository = themeRepository;
    }

    /**
     * Shared by both context-menu entries; always reports the click as handled.
     */
    MenuItem.OnMenuItemClickListener mOnMenuItemClickListener = item -> {
        onMemberMenuItemSelected(item);
        return true;
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still showing when the screen goes away, so its window does not outlive
        // the activity.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
    }

    @Override
    protected void onCreate(GroupChat.CreateManageGroupChat args, Bundle savedInstanceState) {
        super.onCreate(args, savedInstanceState);
        setContentView(R.layout.create_group_chat);
        mStreamKey = args.getStreamKey();
        mToolbar = findViewById(R.id.toolbar);
        mCollapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        mParticipantsListView = findViewById(R.id.participant_list);
        mGroupChatPhotoView = findViewById(R.id.group_chat_photo);
        mAddButton = findViewById(R.id.add_button);

        // Add button colours follow the theme live; the observers are tied to this activity's
        // lifecycle.
        mThemeRepository.getColorLiveData(Theme.Colors.Toolbar).observe(this, color -> {
            mAddButton.setImageTintList(ColorStateList.valueOf(color));
        });

        mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackground).observe(this, color -> {
            mAddButton.setBackgroundTintList(ColorStateList.valueOf(color));
        });

        // One indeterminate dialog reused for every server call on this screen.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(cz.dorvezo.gui.R.string.please_wait));
        mProgressDialog.setIndeterminate(true);

        mParticipantList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        mParticipantsListView.setLayoutManager(linearLayoutManager);
        mParticipantAdapter = new ParticipantAdapter();
        mParticipantsListView.setAdapter(mParticipantAdapter);

        // Read once and applied by each ViewHolder to the rows that start a separate card.
        mCardViewMarginTop = AndroidUtil.getDimension(R.dimen.group_card_view_margin_top);

        boolean newChat = TextUtils.isEmpty(mStreamKey);
        mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackgroundColor).observe(this, color -> {
            mCollapsingToolbarLayout.setContentScrimColor(color);
            mCollapsingToolbarLayout.setBackgroundColor(color);
            mGroupChatPhotoView.setBackgroundColor(color);
        });
        mImageLoader = ImageLoader.create(this);

        // Existing chat: the stream must load, or there is nothing to manage.
        if (!newChat) {
            mEventStream = EventStream.load(mStreamKey);
            if (mEventStream == null) {
                // Leaves mItems as an empty list rather than null before finishing.
                clearItemList();
                finishWithoutResult();
                return;
            } else {
                updateParticipantsList();
                updateListView();
            }
        } else {
            // A new chat starts with only the editable name row; participants are added later
            // through the picker.
            clearItemList();
            mItems.add(new GroupItem(null, null, GroupItem.GROUP_NAME));
            updateListView();
        }

        // A new chat shows the placeholder title until a name is typed; the name row's text
        // listener then keeps the title in sync.
        String title = isNewChat() ? getString(cz.dorvezo.gui.R.string.new_group) : MessageUtil.getChatName(mEventStream);
        mCollapsingToolbarLayout.setTitle(title);

        mAddButton.setOnClickListener(this::onAddParticipantsClicked);

        // isAdmin is true whenever there is no stream, so the creator of a new chat always gets
        // the add button.
        if (isAdmin()) {
            mAddButton.show();
        } else {
            mAddButton.hide();
        }

        if (!isNewChat()) {
            setGroupPhoto();
        }

        // Tapping the photo opens avatar picking only for members of the group.
        mGroupChatPhotoView.setOnClickListener(view -> {
            if (isIamMemberOfGroup()) {
                createAvatarPhoto();
            }
        });

        // The toolbar hosts the options menu, and this activity supplies its items through
        // onCreateMenu and onMenuItemSelected.
        getMenuHostDispatcher().attachHost(mToolbar);
        getMenuHostDispatcher().addMenuProvider(this);

        // Results from the edit-info screen come back to onGroupEdit.
        mEditGroupInfoLauncher = registerForNavigationResult(
                GroupChat.EditGroupInfo.Companion.getContract(),
                (cz.dorvezo.android.data.screen.routing.NavigationResultCallback<GroupChat.EditGroupInfo.Result>) this::onGroupEdit);
    }

    /**
     * Same test as the local flag in onCreate, re-evaluated on each call.
     */
    private boolean isNewChat() {
        return TextUtils.isEmpty(mStreamKey);
    }

    @Override
    public void onCreateMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.new_group_chat_menu, menu);
        // Done is offered only while creating. Add needs an existing chat where the user is admin,
        // and edit needs an existing chat where the user is a member.
        menu.findItem(R.id.action_done).setVisible(isNewChat());
        menu.findItem(R.id.action_add).setVisible(!isNewChat() && isAdmin());
        menu.findItem(R.id.action_edit).setVisible(!isNewChat() && isIamMemberOfGroup());

        ViewUtil.API.applyFontToMenu(menu, false);
    }

    @Override
    public boolean onMenuItemSelected(@NonNull MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finishWithoutResult();
        }
        else if (id == R.id.action_done) {
            // Needs the name row to be laid out, since the typed name is read from that view.
            if (mParticipantsListView.getChildCount() < 1)
                return true;

            String groupName = getTypedGroupName();

            // One row means only the name row is present, so no participants have been picked yet.
            if (mItems == null || mItems.size() <= 1) {
                Toast.makeText(this, R.string.group_please_add_participants, Toast.LENGTH_LONG).show();
                return true;
            }
            mProgressDialog.show();
            // Writes a newly picked photo to disk first, so getAvatarPath can choose it over any
            // stream avatar.
            mNewPhotoPath = saveNewPhotoIfAny();
            File avatarPath = getAvatarPath();
            String accountId = Instance.Registration.getDefaultAccountId();
            GroupChatProperties groupChatProperties = new GroupChatProperties();
            updateAvatarProperties(groupChatProperties, avatarPath);

            ArrayList<StreamParty> streamParties = new ArrayList<>();
            // Only PARTICIPANT rows become members; the name and count rows are skipped.
            for (GroupItem item : mItems) {
                if (item.getViewType() == GroupItem.PARTICIPANT) {
                    streamParties.add(item.getStreamParty());
                }
            }

            groupChatProperties.name = groupName;

            GroupChatMetadata groupChatMetadata = new GroupChatMetadata();
            groupChatMetadata.members = streamParties;
            groupChatMetadata.properties = groupChatProperties;
            // Runs asynchronously; onCreateGroupChatResult hides the dialog and handles both
            // outcomes.
            Instance.GroupManagement.createGroupChat(
                    accountId,
                    groupChatMetadata,
                    this::onCreateGroupChatResult);
        }
        else if (id == R.id.action_edit) {
            // Only reachable for an existing chat, because the edit item is hidden otherwise; a
            // missing name is sent as an empty string.
            EventStream stream = mEventStream;
            String groupName = stream.getAttribute("name");
            GroupChat.EditGroupInfo.GroupInfoField field = new GroupChat.EditGroupInfo.GroupInfoField.Name(groupName == null ? "" : groupName);
            startEditInfoActivity(field);
        }
        else if (id == R.id.action_add) {
            onAddParticipantsClicked(null);
        }

        return true;
    }

    private void onMemberMenuItemSelected(MenuItem item) {
        // The adapter position was stored as the menu item's group id when the context menu was
        // built.
        final int position = item.getGroupId();
        switch (item.getItemId()) {
            case GROUP_MEMBER_DELETE:
                // New chat: the removal is purely local, with no server call.
                if (mEventStream == null) {
                    GroupItem groupItem = mItems.remove(position);
                    // Other rows pointing past the removed index shift down by one to stay aligned
                    // with mParticipantList. For example, with rows [name, count, A, B, C] and B
                    // removed, C's position drops from 2 to 1.
                    int removedPosition = groupItem.getParticipantPosition();
                    mParticipantList.remove(removedPosition);
                    for (GroupItem gi : mItems) {
                        if (gi.getViewType() == GroupItem.PARTICIPANT && gi.getParticipantPosition() > removedPosition) {
                            gi.setParticipantPosition(gi.getParticipantPosition() - 1);
                        }
                    }
                    // More than two rows left means at least one participant remains, so the count
                    // row at index 1 is recounted. When the last participant goes, e.g. [name,
                    // count, A] minus A, the count row is dropped and only the name row is left.
                    if (mItems.size() > 2) {
                        int count = 0;
                        for (GroupItem gi: mItems) {
                            if (gi.getViewType() == GroupItem.PARTICIPANT) {
                                count++;
                            }
                        }
                        mItems.get(1).setViewText(AndroidUtil.getResources().getQuantityString(R.plurals.participants_count, count, count));
                    } else {
                        mItems.remove(1);
                    }
                    mParticipantAdapter.notifyDataSetChanged();
                    return;
                }

                // Existing chat: the participant position is the index in the stream's party list,
                // which is what removeMembers expects.
                removeMember(mItems.get(position).getParticipantPosition(), false);
                break;
            case GROUP_MEMBER_TOGGLE_ADMIN:
                toggleAdminRights(mItems.get(position).getStreamParty());
                break;
        }
    }

    @Override
    public void onEventsChanged(ChangedEvents update, ChangedStreams streams) {
        // Ignores changes to other streams. For this stream the title, photo, description and rows
        // are all refreshed from the updated stream.
        if (MessageUtil.isStreamChanged(streams, mEventStream)) {
            mCollapsingToolbarLayout.setTitle(mEventStream.getAttribute("name"));
            setGroupPhoto();
            mItems.get(0).setViewText(getGroupDescription());
            updateParticipantsList();
            updateListView();
        }
    }

    public void onAddParticipantsClicked(View view) {
        // The picker shows only contacts that have a URI and starts with the current selection
        // checked.
        ContactPicker.ContactPickerConfig config = new ContactPicker.ContactPickerConfig()
                .withTitle(R.string.add_participants)
                .withContentFilters(ContactContentFilter.WithUri)
                .withDefaultSelection(mParticipantList);

        mContactPicker.pickContacts(config, participants -> {
            onUpdateParticipants(participants);
            // The picker callback is a Kotlin function, so it has to return Unit.
            return Unit.INSTANCE;
        });
    }

    private void onUpdateParticipants(List<? extends Participant> participants) {
        // A null result leaves the current selection untouched; the selection otherwise replaces
        // the list as a whole rather than adding to it.
        if (participants != null) {
            mParticipantList.clear();
            mParticipantList.addAll(participants);
        }
        else {
            return;
        }

        String myAccountId = Instance.Registration.getDefaultAccountId();

        // New chat: the rows are rebuilt from the full selection, keeping whatever name has been
        // typed.
        if (mEventStream == null) {
            clearItemList();
            // Inside this branch the stream is always null, so this resolves to GROUP_NAME.
            int viewType = mEventStream == null ? GroupItem.GROUP_NAME : GroupItem.GROUP_DESC;
            String groupName = getTypedGroupName();

            // Text equal to the placeholder title is not kept as a real name.
            if (getString(cz.dorvezo.gui.R.string.new_group).equals(groupName)) {
                groupName = null;
            }

            mItems.add(new GroupItem(null, groupName, viewType));
            // The count row uses the size of the whole selection.
            mItems.add(new GroupItem(null, AndroidUtil.getResources().getQuantityString(R.plurals.participants_count, mParticipantList.size(), mParticipantList.size()), GroupItem.MEMBER_COUNT));

            for (int i = 0; i < mParticipantList.size(); ++i) {
                Participant p = mParticipantList.get(i);
                // Only contacts with a chosen number get a row, but each row keeps its index i in
                // mParticipantList. For example, picking A (number 0), B (-1) and C (1) gives rows
                // for A with position 0 and C with position 2.
                if (p.getNumberPosition() >= 0) {
                    StreamParty streamParty = getStreamParty(p.getContact(), p.getNumberPosition(), myAccountId);
                    GroupItem groupItem = new GroupItem(streamParty, null, GroupItem.PARTICIPANT);
                    groupItem.setParticipantPosition(i);
                    mItems.add(groupItem);
                }
            }

            updateListView();
            return;
        } else if (mParticipantList.isEmpty()) {
            return;
        }

        mProgressDialog.show();

        // Array slots follow mParticipantList indices; a slot is filled only when a number
        // position is set.
        final StreamParty[] streamPartyList = new StreamParty[mParticipantList.size()];
        for (int i = 0; i < mParticipantList.size(); ++i) {
            Participant p = mParticipantList.get(i);
            if (p.getNumberPosition() >= 0) {
                streamPartyList[i] = getStreamParty(p.getContact(), p.getNumberPosition(), myAccountId);
            }
        }
        // The whole selection goes to addMembers, and the rows are rebuilt from the stream only if
        // the server accepts it.
        Instance.GroupManagement.addMembers(myAccountId, mEventStream, streamPartyList, result -> {
            mProgressDialog.hide();
            if (result) {
                updateParticipantsList();
                updateListView();
            }
        });
    }

    @Nullable
    private String getTypedGroupName() {
        // Get the name of the group from the first row
        if (mParticipantsListView.getChildCount() > 0) {
            // Returns null when no rows are laid out or the first laid-out row has no group_name
            // field.
            EditText groupName = mParticipantsListView.getChildAt(0).findViewById(R.id.group_name);
            if (groupName != null) {
                return groupName.getText().toString();
            }
        }
        return null;
    }

    /**
     * Existing-chat layout: description, count, one row per stream party carrying its index, then
     * the leave or delete row. Requires mEventStream to be non-null.
     */
    private void updateParticipantsList() {
        clearItemList();

        int count = mEventStream.getStreamPartyCount();
        mItems.add(new GroupItem(null, getGroupDescription(), GroupItem.GROUP_DESC));
        mItems.add(new GroupItem(null, AndroidUtil.getResources().getQuantityString(R.plurals.participants_count, count, count), GroupItem.MEMBER_COUNT));
        for (int i = 0; i < count; ++i) {
            StreamParty party = mEventStream.getStreamParty(i);
            GroupItem groupItem = new GroupItem(party, null, GroupItem.PARTICIPANT);
            groupItem.setParticipantPosition(i);
            mItems.add(groupItem);
        }

        int myIndex = MessageUtil.getMyStreamPartyIndex(mEventStream);
        // Members get a leave row. Anyone else, for whom the index is negative, gets a delete row
        // that removes the conversation locally.
        mItems.add(new GroupItem(null, null, myIndex >= 0 ? GroupItem.LEAVE_GROUP : GroupItem.DELETE_GROUP));
    }

    private void clearItemList() {
        // Creates the list on first use and clears it in place afterwards.
        if (mItems == null) {
            mItems = new ArrayList<>();
        } else {
            mItems.clear();
        }
    }

    private void updateListView() {
        int itemCount = mItems.size();
        // The list is hidden when it has no rows, and every row is re-bound because the whole list
        // may have been rebuilt.
        mParticipantsListView.setVisibility(itemCount > 0 ? View.VISIBLE : View.GONE);
        mParticipantAdapter.notifyDataSetChanged();
    }

    /**
     * Writes mPhoto as JPEG at quality 95 under files/app_files/group_photos. The name comes from
     * the current time. Returns null when there is no photo or it could not be written.
     */
    private File saveNewPhotoIfAny() {
        if (hasPhoto()) {
            File file = new File(AndroidUtil.getContext().getFilesDir().getAbsolutePath(), "app_files/group_photos");
            File path = new File(file, CameraFileNameFormatter.getCapturedImageName(Instant.now()));
            // The directory is created before the output stream is opened.
            file.mkdirs();
            try (FileOutputStream fos = new FileOutputStream(path)) {
                if (!mPhoto.compress(Bitmap.CompressFormat.JPEG, 95, fos)) {
                    throw new IOException();
                }
            }
            catch (IOException e) {
                // Removes any partial file so a failed compress leaves nothing behind.
                path.delete();
                return null;
            }
            return path;
        }

        return null;
    }

    private void deletePhotoPath() {
        // Called after the server accepted the request. Clearing the field makes later
        // getAvatarPath calls fall back to the stream's own avatar.
        if (mNewPhotoPath != null && mNewPhotoPath.exists()) {
            mNewPhotoPath.delete();
        }
        mNewPhotoPath = null;
    }

    @Nullable
    private File getAvatarPath() {
        File avatarPath = mEventStream != null && mEventStream.getAvatarPath() != null ? new File(mEventStream.getAvatarPath()) : null;
        // A fresh photo always wins; otherwise the stream's avatar is used. For example, with a
        // stream avatar and no new photo the stream file is returned, and with a new photo that
        // file is returned. With neither, the result is null and no avatar is set.
        return (avatarPath == null || mNewPhotoPath != null) ? mNewPhotoPath : avatarPath;
    }

    private void updateAvatarProperties(GroupChatProperties groupChatProperties, File avatarPath) {
        // With no path the request carries no avatar at all.
        if (avatarPath != null) {
            GroupChatAvatar avatar = new GroupChatAvatar();
            avatar.path = avatarPath.getAbsolutePath();
            avatar.contentType = MediaUtils.getMimeType(avatarPath);
            // SHA-1 of the file contents as hex; null when the file cannot be read.
            avatar.checksum = getAvatarChecksum(avatarPath.getAbsolutePath());
            groupChatProperties.avatar = avatar;
        }
    }

    @Nullable
    private static String getAvatarChecksum(String avatarPath) {
        try {
            // Reads the whole file into memory before hashing, and any failure along the way
            // yields null.
            InputStream inputStream = new FileInputStream(avatarPath);
            byte[] bytes = ByteUtilKt.readToByteArray(inputStream);
            return DigestKt.digestSHA1ToHex(bytes);
        }
        catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Sends name, description and avatar together. Callers pass the stream's current values for
     * the fields they are not changing, so those stay as they are.
     */
    private void updateGroupProperties(String groupName, String description) {
        mProgressDialog.show();
        mNewPhotoPath = saveNewPhotoIfAny();
        File avatarPath = getAvatarPath();
        String accountId = Instance.Registration.getDefaultAccountId();

        GroupChatProperties groupChatProperties = new GroupChatProperties();
        updateAvatarProperties(groupChatProperties, avatarPath);
        groupChatProperties.name = groupName;
        groupChatProperties.description = description;

        Instance.GroupManagement.updateGroupChat(accountId, mEventStream, groupChatProperties, result -> {
            mProgressDialog.hide();
            if (result) {
                deletePhotoPath();
                // After a successful update the title and description row are refreshed from the
                // stream.
                mCollapsingToolbarLayout.setTitle(mEventStream.getAttribute("name"));
                mItems.get(0).setViewText(getGroupDescription());
                mParticipantAdapter.notifyDataSetChanged();
            }
        });
    }

    private String getGroupDescription() {
        // A missing or empty description shows the prompt text that invites adding one.
        return (mEventStream == null || TextUtils.isEmpty(mEventStream.getAttribute("description"))) ?
                getString(R.string.group_add_desc) :
                mEventStream.getAttribute("description");
    }

    private void onCreateGroupChatResult(boolean success, String streamKey) {
        mProgressDialog.hide();

        // On success this screen closes and the new conversation opens by the returned stream key.
        // On failure the screen stays open with its rows intact and a toast is shown.
        if (success) {
            deletePhotoPath();
            finishWithoutResult();
            getAppNavigator().navigateTo(NavigationRequest.ofSingleDestination(
                    MessageDetails.Companion.displayConversationStream(streamKey)));
        }
        else {
            Toast.makeText(this, R.string.unable_to_create_group, Toast.LENGTH_LONG).show();
        }
    }

    private void startEditInfoActivity(GroupChat.EditGroupInfo.GroupInfoField field) {
        // Non-members cannot edit, so the request is silently dropped for them.
        if (isIamMemberOfGroup()) {
            mEditGroupInfoLauncher.launch(new GroupChat.EditGroupInfo(field));
        }
    }

    private void onGroupEdit(NavigationResult<? extends GroupChat.EditGroupInfo.Result> result) {
        // The kind of field returned decides which argument is replaced; the other is taken
        // unchanged from the stream.
        if (result.isSuccess()) {
            GroupChat.EditGroupInfo.GroupInfoField field = result.requireResult().getUpdate();
            if (field instanceof GroupChat.EditGroupInfo.GroupInfoField.Name) {
                updateGroupProperties(
                        field.getContent(),
                        mEventStream.getAttribute("description"));
            } else if (field instanceof GroupChat.EditGroupInfo.GroupInfoField.Description) {
                updateGroupProperties(
                        mEventStream.getAttribute("name"),
                        field.getContent());
            }
        }
    }

    private void finishActivity() {
        // Finishes with a true result, used after leaving or deleting the group.
        finishWithResult(new GroupChat.CreateManageGroupChat.Result(true));
    }

    private void toggleAdminRights(StreamParty streamParty) {
        mProgressDialog.show();
        StreamParty.Rights rights = streamParty.getRights();
        // The previous state is captured before the local flip, so the flip can be undone if the
        // server rejects it.
        final boolean wasAdmin = rights.isAdmin();
        // The change is applied locally before the request, so a successful update only needs to
        // redraw.
        streamParty.setRights(rights.setAdmin(!rights.isAdmin()));
        String myAccountId = Instance.Registration.getDefaultAccountId();
        Instance.GroupManagement.updateMembers(myAccountId, mEventStream, new StreamParty[]{streamParty}, result -> {
            mProgressDialog.hide();
            if (!result) {
                streamParty.setRights(streamParty.getRights().setAdmin(wasAdmin));
                Toast.makeText(this, R.string.unable_to_update_member_rights, Toast.LENGTH_LONG).show();
            }
            else {
                updateListView();
            }
        });
    }

    /**
     * The position is the party's index in the stream. When finishActivity is true, as for
     * leaving, the screen closes with a result instead of rebuilding the rows.
     */
    private void removeMember(int position, boolean finishActivity) {
        mProgressDialog.show();
        String accountId = Instance.Registration.getDefaultAccountId();
        Instance.GroupManagement.removeMembers(accountId, mEventStream, new int[]{ position }, result -> {
            mProgressDialog.hide();
            if (result) {
                if (finishActivity) {
                    finishActivity();
                }
                else {
                    updateParticipantsList();
                    updateListView();
                }
            }
        });
    }

    private boolean isIamMemberOfGroup() {
        return MessageUtil.getMyStreamPartyIndex(mEventStream) >= 0;
    }

    private boolean isAdmin() {
        // With no stream, i.e. while creating, the user counts as admin.
        return mEventStream == null || MessageUtil.isMeAdmin(mEventStream);
    }

    private StreamParty getStreamParty(Contact contact, int position, String myAccountId) {
        // A fake contact uses its display name as the URI; otherwise the phone at the given index
        // is used.
        final String currentUri = contact.isFake() ? contact.getDisplayName() : contact.getPhones().get(position).uri;
        StreamParty streamParty = new StreamParty(currentUri);
        // Matches the party against the default account before it is sent or shown.
        streamParty.match(myAccountId);
        return streamParty;
    }

    private void setGroupPhoto() {
        File avatarPath = mEventStream.getAvatarPath() != null ? new File(mEventStream.getAvatarPath()) : null;
        if (avatarPath != null && avatarPath.exists()) {
            // The file's modification time is the cache key, so a rewritten file at the same path
            // is loaded again instead of served from cache.
            mImageLoader.load(avatarPath)
                    .signature(new ObjectKey(avatarPath.lastModified()))
                    .centerCrop()
                    .into(mGroupChatPhotoView);
        }
    }

    @Override
    protected void onCreateAvatarSuccess() {
        // The picked bitmap is shown at once. An existing chat uploads it immediately, while a new
        // chat keeps it until Done saves it through saveNewPhotoIfAny.
        if (this.hasPhoto()) {
            mGroupChatPhotoView.setImageBitmap(mPhoto);

            if (mEventStream != null) {
                updateGroupProperties(mEventStream.getAttribute("name"),
                        mEventStream.getAttribute("description"));
            }
        }
    }

    @Override
    protected void onCreateAvatarCancelled() {

    }

    public void onLeaveGroupClicked(View view) {
        // Members confirm leaving and are removed by their own party index, which closes the
        // screen on success. Non-members confirm deletion, which removes the stream locally and
        // closes the screen.
        int myIndex = MessageUtil.getMyStreamPartyIndex(mEventStream);
        final int messageId = myIndex >= 0 ? R.string.group_leave_desc : R.string.group_del_desc;
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.confirm)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {
                    if (myIndex >= 0) {
                        removeMember(myIndex, true);
                    } else {
                        Instance.Events.remove(mEventStream);
                        finishActivity();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        ViewUtil.setDialogShowListener(dialog);
        dialog.show();
    }

    /**
     * Every row type uses one layout, and the view type passed in is not used. Each bind switches
     * sections of that layout on or off to match the row.
     */
    public class ParticipantAdapter extends RecyclerView.Adapter<ParticipantAdapter.ViewHolder> {
        @NonNull
        @Override
        public ParticipantAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.participants_view, parent, false);
            return new ParticipantAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            GroupItem groupItem = mItems.get(position);
            int viewType = groupItem.getViewType();
            // Holders are reused across row types, so every section is reset before the
            // type-specific setup runs.
            holder.adjustViews(viewType);
            switch (viewType) {
                case GroupItem.GROUP_NAME:
                    holder.setUpGroupNameView(groupItem);
                    break;
                case GroupItem.PARTICIPANT:
                    holder.setUpParticipantView(groupItem);
                    break;
                case GroupItem.GROUP_DESC:
                    holder.setUpDescriptionView(groupItem);
                    break;
                case GroupItem.MEMBER_COUNT:
                    holder.setUpCountView(groupItem);
                    break;
                case GroupItem.LEAVE_GROUP:
                case GroupItem.DELETE_GROUP:
                    holder.setUpLeaveView(groupItem);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnCreateContextMenuListener {

            /**
             * Holds the theme-colour subscription of the count row, so a rebind disposes it
             * instead of stacking a second observer.
             */
            private final DisposableHolder mThemeDisposableHolder = new DisposableHolder();
            @NonNull
            private LifecycleOwner mLifecycleOwner;
            private final ImageView mIconView;
            private final TextView mNameView;
            private final TextView mNumberView;
            private final TextView mAdminView;
            private final TextView mCountView;
            private final TextView mDescriptionView;
            private final EditText mGroupNameView;
            private final TextView mLeaveGroupView;
            private final CardView mCardView;
            private final View mGroupNameContainer;
            private final View mParticipantView;

            public ViewHolder(View view) {
                super(view);
                mIconView = view.findViewById(R.id.icon_view);
                mNameView = view.findViewById(R.id.name_view);
                mNumberView = view.findViewById(R.id.number_view);
                mAdminView = view.findViewById(R.id.admin_view);
                mCountView = view.findViewById(R.id.participant_count);
                mDescriptionView = view.findViewById(R.id.group_desc);
                mGroupNameView = view.findViewById(R.id.group_name);
                mLeaveGroupView = view.findViewById(R.id.leave_group);
                mCardView = view.findViewById(R.id.card_view);
                mGroupNameContainer = view.findViewById(R.id.name_container);
                mParticipantView = view.findViewById(R.id.participant_view);

                // Lifecycle tied to this row's view; it scopes the theme observer.
                mLifecycleOwner = new ViewLifecycleOwner(view);

                view.setOnCreateContextMenuListener(this);
            }

            private void adjustViews(int viewType) {
                mGroupNameContainer.setVisibility(viewType == GroupItem.GROUP_NAME ? View.VISIBLE : View.GONE);
                mParticipantView.setVisibility(viewType == GroupItem.PARTICIPANT ? View.VISIBLE : View.GONE);
                mCountView.setVisibility(viewType == GroupItem.MEMBER_COUNT ? View.VISIBLE : View.GONE);
                mDescriptionView.setVisibility(viewType == GroupItem.GROUP_DESC ? View.VISIBLE : View.GONE);
                mLeaveGroupView.setVisibility(viewType == GroupItem.LEAVE_GROUP || viewType == GroupItem.DELETE_GROUP ? View.VISIBLE : View.GONE);

                // Count, leave and delete rows start a new card with a top margin. Other rows are
                // reset to zero because the holder may previously have carried a margin.
                int marginTop = viewType == GroupItem.LEAVE_GROUP ||
                        viewType == GroupItem.MEMBER_COUNT ||
                        viewType == GroupItem.DELETE_GROUP ?
                        mCardViewMarginTop : 0;
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mCardView.getLayoutParams();
                lp.topMargin = marginTop;
                mCardView.setLayoutParams(lp);
            }

            public void setUpLeaveView(GroupItem groupItem) {
                int stringId = groupItem.getViewType() == GroupItem.LEAVE_GROUP ? R.string.leave_group : R.string.del_group;
                mLeaveGroupView.setText(stringId);
                // Leave and delete share one handler, which decides between them by the user's
                // party index.
                mLeaveGroupView.setOnClickListener(CreateManageGroupChatActivity.this::onLeaveGroupClicked);
            }

            public void setUpCountView(GroupItem groupItem) {
                mThemeDisposableHolder.dispose();
                mCountView.setText(groupItem.getViewText());
                mThemeDisposableHolder.add(LiveDataExtKt.observeDisposing(mThemeRepository.getColorLiveData(Theme.Colors.ToolbarBackground), mLifecycleOwner, mCountView::setTextColor));
            }

            public void setUpDescriptionView(GroupItem groupItem) {
                boolean isMemberOfCurrentGroup = isIamMemberOfGroup();
                mDescriptionView.setText(isMemberOfCurrentGroup ?
                        groupItem.getViewText() :
                        getString(R.string.not_a_participant_in_group));
                // Non-members see a red notice in place of the description. Tapping still goes
                // through startEditInfoActivity, which ignores non-members.
                mDescriptionView.setTextColor(isMemberOfCurrentGroup ? Color.BLACK : Color.RED);
                mDescriptionView.setOnClickListener(view -> {
                    String attribute = mEventStream.getAttribute("description");
                    GroupChat.EditGroupInfo.GroupInfoField field = new GroupChat.EditGroupInfo.GroupInfoField.Description(
                            attribute == null ? "" : attribute);
                    startEditInfoActivity(field);
                });
            }

            public void setUpGroupNameView(GroupItem groupItem) {
                String name =  groupItem.getViewText();
                mGroupNameView.setText(groupItem.getViewText());
                if (!TextUtils.isEmpty(name)) {
                    // Puts the cursor after any restored text.
                    mGroupNameView.setSelection(name.length());
                }
                // Keeps the toolbar title in sync with typing; an empty field falls back to the
                // placeholder title.
                mGroupNameView.addTextChangedListener((TextChangedListener) typedName -> mCollapsingToolbarLayout.setTitle(TextUtils.isEmpty(typedName) ? getString(cz.dorvezo.gui.R.string.new_group) : typedName));
            }

            public void setUpParticipantView(GroupItem groupItem) {
                StreamParty streamParty = groupItem.getStreamParty();
                // A non-empty isMe attribute marks the user's own row, which shows the "you" label
                // instead of a name.
                String me = streamParty.getAttribute("isMe");
                Contact contact = Contact.create(streamParty.contactId, streamParty.displayName, streamParty.genericUri);
                mNameView.setText(TextUtils.isEmpty(me) ? contact.getDisplayName() : getString(R.string.you));
                mNumberView.setText(streamParty.getCurrentTransportUri());
                // Clears any pending load first, so a recycled row does not briefly show the
                // previous participant's avatar.
                mImageLoader.clear(mIconView);
                mImageLoader.asContactAvatar(
                        contact.getContactId(),
                        new ImageLoader.AvatarParams(false))
                    .placeholder(DrawableUtil.getDefaultAvatarForContact(contact))
                    .circleCrop()
                    .into(mIconView);
                mAdminView.setVisibility(MessageUtil.isAdminOfGroup(streamParty) ? View.VISIBLE : View.GONE);
            }

            public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                int position = getAdapterPosition();
                // Only admins get this menu, and only for participant rows. While creating, every
                // participant qualifies; in an existing chat the user's own row is excluded.
                if (isAdmin() && position < mItems.size()) {
                    GroupItem groupItem = mItems.get(position);
                    StreamParty streamParty = groupItem.getStreamParty();
                    boolean isParticipant = groupItem.getViewType() == GroupItem.PARTICIPANT;
                    if (mEventStream == null && isParticipant || isParticipant && TextUtils.isEmpty(streamParty.getAttribute("isMe"))) {
                        // The adapter position is stored as the group id, so
                        // onMemberMenuItemSelected knows which row was chosen.
                        contextMenu.add(position, GROUP_MEMBER_DELETE, 0, getString(R.string.remove_member, streamParty.displayName));
                        contextMenu.getItem(0).setOnMenuItemClickListener(mOnMenuItemClickListener);
                        contextMenu.add(position, GROUP_MEMBER_TOGGLE_ADMIN, 0, MessageUtil.isAdminOfGroup(streamParty) ? getString(R.string.dismiss_as_admin) : getString(R.string.make_group_admin));
                        contextMenu.getItem(1).setOnMenuItemClickListener(mOnMenuItemClickListener);
                    }
                }
            }
        }
    }

    /**
     * One screen row. mParticipantPosition is set for participant rows only: in a new chat it
     * indexes mParticipantList, and in an existing chat it indexes the stream's parties.
     */
    public static class GroupItem {
        public static final int GROUP_NAME = 0;
        public static final int GROUP_DESC = 1;
        public static final int MEMBER_COUNT = 2;
        public static final int PARTICIPANT = 3;
        public static final int LEAVE_GROUP = 4;
        public static final int DELETE_GROUP = 5;

        private final StreamParty mStreamParty; // null for non-participant items
        private String mViewText; // null for participant
        /**
         * The constants below double as the order rows usually appear in.
         */
        private final int mViewType; // GROUP_NAME, PARTICIPANT, GROUP_DESC, MEMBER_COUNT, LEAVE_GROUP or DELETE_GROUP
        private int mParticipantPosition;

        public GroupItem(StreamParty streamParty, String viewText, int viewType) {
            mStreamParty = streamParty;
            mViewText = viewText;
            mViewType = viewType;
        }

        public StreamParty getStreamParty() {
            return mStreamParty;
        }

        public String getViewText() {
            return mViewText;
        }

        public int getViewType() {
            return mViewType;
        }

        public int getParticipantPosition() {
            return mParticipantPosition;
        }

        public void setViewText(String description) {
            mViewText = description;
        }

        public void setParticipantPosition(int position) {
            this.mParticipantPosition = position;
        }
    }
}
