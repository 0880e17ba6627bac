/*
 * Provides an abstract contact detail screen, shown as one RecyclerView list whose first row is a
 * header with the contact's avatar and name. onCreate wires the toolbar and then calls
 * onDetailInfoUpdated, which gets a DetailInfo from the subclass's loadDetailInfo, closes the
 * screen if there is no contact, and otherwise rebuilds the menu and the header and hands the
 * header to the adapter. The header LinearLayout and the adapter are created once and reused,
 * while the contact block inside the header is replaced on each refresh. DetailInfo subclasses
 * load the avatar asynchronously and push each drawable into the header through setPhotoDrawable.
 * With content moderation enabled, changes to the blocked state rebuild the menu, and the menu
 * items drive add-contact, block/unblock and report.
 */
package cz.dorvezo.softphone.app;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.routes.Details;
import cz.dorvezo.android.routing.NavigationRequest;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.contacts.ContactSourceType;
import cz.dorvezo.libsoftphone.data.DialActionSet;
import cz.dorvezo.libsoftphone.internal.util.DisposableLiveData;
import cz.dorvezo.libsoftphone.support.Listeners;
import cz.dorvezo.softphone.contact.ContactContract;
import cz.dorvezo.softphone.content.ContentModerationService;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.quickdial.QuickDialItem;
import cz.dorvezo.softphone.util.Utils;
import cz.dorvezo.util.ToastUtil;
import cz.dorvezo.util.Units;
import cz.dorvezo.util.ViewUtil;

import java.util.Collections;

/**
 * Base for activities that represent a detail screen of a contact.
 * Shows DetailInfo in a list with RecyclerView.
 */
public abstract class DetailActivity<AdapterType extends DetailActivityAdapter<?>, DetailsType extends Details> extends GuiAbstractScreen<DetailsType> implements Toolbar.OnMenuItemClickListener, Listeners.OnContactSourceIndexChanged {

    /**
     * Used by performCallAction to report a call attempted with a null entry.
     */
    private static final Log LOG = new Log(DetailActivity.class);

    /**
     * Back arrow set as the toolbar navigation icon by setupNavigationIcon.
     */
    private static final int BACK_ICON = cz.dorvezo.gui.R.drawable.ic_arrow_back_24dp;

    /**
     * Created lazily by the first successful onDetailInfoUpdated and kept for the screen's
     * lifetime. It stays null if the first load finishes the screen.
     */
    AdapterType mAdapter;
    private Toolbar mToolbar;
    /**
     * Contact block (avatar and name) that initializeHeader inflates anew on each refresh. It is
     * null until the header is first built, which onContactImageLoaded uses as its guard.
     */
    private View mContactInfoCont;
    private ImageView mContactImageViewCircle;
    private DetailInfo mDetailInfo;
    private LayoutInflater mInflater;
    /**
     * Inflated once and kept across refreshes. Only its contact block child is swapped.
     */
    private LinearLayout mHeaderView;

    /**
     * Starts the system add-contact flow for MENU_ADD. The result callback is empty.
     */
    private ActivityResultLauncher<String> mAddContactLauncher;

    /**
     * Called at most once, from the first onDetailInfoUpdated that finds a contact.
     */
    protected abstract AdapterType createAdapter();
    /**
     * A null result, or one without a contact, makes onDetailInfoUpdated show a toast and finish
     * the screen.
     */
    protected abstract DetailInfo loadDetailInfo();

    @Override
    protected void onCreate(DetailsType details, Bundle savedInstanceState) {
        super.onCreate(details, savedInstanceState);
        setContentView(R.layout.detail_activity);

        mInflater = LayoutInflater.from(this);

        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setOnMenuItemClickListener(this);

        setupNavigationIcon();

        // Must run before setAdapter below, because this call creates mAdapter. Without it the
        // RecyclerView would get a null adapter.
        onDetailInfoUpdated();

        RecyclerView recyclerView = findViewById(R.id.info_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(true);

        // Registered in onCreate because AndroidX requires result launchers to be registered
        // before the activity is started.
        mAddContactLauncher = registerForActivityResult(new ContactContract.AddContact(), uri -> {});

        ContentModerationService contentModerationService = getService(ContentModerationService.class);
        // The blocked-state observer exists only when moderation is on. Its UserInfo comes from
        // the contact loaded by the onDetailInfoUpdated call above.
        if (contentModerationService.isContentModerationEnabled()) {
            DisposableLiveData<Boolean> isUserBlocked = contentModerationService.observeBlockedChanged(getUserInfo());
            disposeWhenDestroyed(isUserBlocked);
            isUserBlocked.observe(this, (Observer<Boolean>) this::onUserBlocked);
        }
    }

    /**
     * A change of contact source reloads the DetailInfo and rebuilds the whole header and menu.
     */
    @Override
    public void onContactSourceIndexChanged(ContactSourceType contactSourceType) {
        onDetailInfoUpdated();
    }

    /**
     * Reloads the detail and rebuilds the UI in a fixed order: load, validate, reuse or inflate
     * the header, drop the old contact block, reuse or create the adapter, rebuild the menu, then
     * insert a fresh contact block. Removing the old block first keeps the header from holding two
     * contact blocks after a refresh.
     */
    protected void onDetailInfoUpdated() {
        mDetailInfo = loadDetailInfo();
        if (mDetailInfo == null || mDetailInfo.getContact() == null) {
            ToastUtil.longToast(R.string.contact_invalid);
            finishWithoutResult();
            return;
        }

        if (mHeaderView == null) {
            // Inflated with a null parent. DetailActivityAdapter later gives it RecyclerView
            // layout params when the header row is created.
            mHeaderView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.detail_activity_header, null, false);
        }

        // If contact info container is added, remove it. Header view stays
        if (mContactInfoCont != null) {
            mHeaderView.removeView(mContactInfoCont);
        }

        if (mAdapter == null) {
            mAdapter = createAdapter();
        }
        initializeMenu();
        initializeHeader(mHeaderView);
        // Passed again on every refresh, though it is the same view instance each time.
        mAdapter.setHeaderView(mHeaderView);
        notifyDataSetChanged();
    }

    protected void notifyDataSetChanged() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives avatar drawables from DetailInfo.setPhotoDrawable. The DetailInfo constructors
     * start loading right away, so a drawable can arrive before initializeHeader has created the
     * avatar view. In that case it is dropped, and initializeHeader later shows getPhotoDrawable,
     * which returns the stored drawable when hasAvatar() is true.
     */
    @UiThread
    private void onContactImageLoaded(Drawable drawable) {
        if (mContactInfoCont == null) {
            // Header with the avatar view has not been inflated yet
            return;
        }
        showAvatarIcon(drawable);
    }

    /**
     * Inflates a new contact block and inserts it at index 0, so any views a subclass adds to the
     * header stay after it. The avatar shows whatever drawable is known at this moment, which is
     * the default avatar until a load has finished.
     */
    protected void initializeHeader(@NotNull ViewGroup header) {
        mContactInfoCont = mInflater.inflate(R.layout.contact_detail_activity_header, null);

        mContactImageViewCircle = mContactInfoCont.findViewById(R.id.contact_avatar_circle);
        TextView displayNameView = mContactInfoCont.findViewById(R.id.contact_name);
        displayNameView.setText(getDetailInfo().getDisplayName());

        header.addView(mContactInfoCont, 0);

        showAvatarIcon(mDetailInfo.getPhotoDrawable());
    }

    /**
     * Every avatar update also recolors all text in the contact block to opaque black (ARGB
     * 0xFF000000), including the label's outline.
     */
    private void showAvatarIcon(Drawable drawable) {
        mContactImageViewCircle.setImageDrawable(drawable);

        setTextColorRecursively(mContactInfoCont, 0xFF000000);
    }

    /**
     * A null entry is logged as a failure and nothing is dialed. Otherwise the entry's URI is
     * dialed with the given action set, tagged with the "detail_activity" source string.
     */
    protected void performCallAction(@Nullable Contact.Entry entry, @NotNull final DialActionSet dialActionSet) {
        if (entry == null) {
            LOG.fail("Cannot perform action with null entry!");
            return;
        }
        Utils.performCallAction(entry.uri, dialActionSet, "detail_activity", null);
    }

    protected void setupNavigationIcon() {
        mToolbar.setNavigationIcon(BACK_ICON);
        // Auto-mirroring flips the back arrow in right-to-left layouts.
        mToolbar.getNavigationIcon().setAutoMirrored(true);

        mToolbar.setNavigationContentDescription(AndroidUtil.getResources().getString(cz.dorvezo.gui.R.string.close));
        // The close button goes through the back-press dispatcher, so it behaves like the system
        // Back action.
        mToolbar.setNavigationOnClickListener(mToolNavigationOnClickListener);

        Utils.setupTooltipForCloseIcon(mToolbar);
    }

    /**
     * Rebuilds the menu from scratch. It runs on every detail refresh and on every blocked-state
     * change, so the clear is what prevents duplicate items.
     */
    protected void initializeMenu() {
        mToolbar.getMenu().clear();

        //Add contact.
        if (mDetailInfo.getContact().isFake() && ContactFilterHelper.isAddressBookEnabled()) {
            MenuItem item = mToolbar.getMenu().add(Menu.NONE, MENU_ADD, Menu.NONE, "");
            item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.contact_add, null));
            item.setTitle(getResources().getString(R.string.contact_add));
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        //Block contact.
        if (getService(ContentModerationService.class).isContentModerationEnabled()) {
            MenuItem item = getToolbar().getMenu().add(Menu.NONE, MENU_BLOCK, Menu.NONE, "");
            // The block item's icon and title show the action that toggleBlockUser will take:
            // unblock if the user is blocked now, otherwise block.
            if (getService(ContentModerationService.class).isBlocked(getUserInfo())) {
                item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_unblock, null));
                item.setTitle(getResources().getString(R.string.unblock));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            } else {
                item.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_block, null));
                item.setTitle(getResources().getString(R.string.block));
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
            }

            MenuItem reportItem = getToolbar().getMenu().add(Menu.NONE, MENU_REPORT, Menu.NONE, "");
            reportItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_report, null));
            reportItem.setTitle(getResources().getString(R.string.report));
            reportItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        }

        ViewUtil.API.applyFontToMenu(mToolbar.getMenu(), false);
    }

    /**
     * Menu item ids. This class adds and handles only MENU_ADD, MENU_BLOCK and MENU_REPORT.
     */
    public static final int MENU_EDIT = 0;
    public static final int MENU_DELETE = 1;
    public static final int MENU_ADD = 2;
    public static final int MENU_INVITE = 3;
    public static final int MENU_FAVORITE = 4;
    public static final int MENU_REPORT = 5;
    public static final int MENU_BLOCK = 6;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == MENU_ADD) {
            // The URI comes from the DetailInfo. For ContactDetailInfo it is the first phone's
            // URI, which can be null.
            mAddContactLauncher.launch(mDetailInfo.getUri());
            return true;
        } else if (item.getItemId() == MENU_BLOCK) {
            toggleBlockUser();
            return true;
        } else if (item.getItemId() == MENU_REPORT) {
            reportUser();
            return true;
        }
        // Returning false reports the item as not handled.
        return false;
    }

    /**
     * Walks the view tree depth-first and sets the text color of every TextView. For a
     * contact_label view, it first copies the background from its constant state and mutates it,
     * so that the 1dp stroke recolor does not change other drawables sharing that state. The cast
     * requires that background to be a GradientDrawable.
     */
    public void setTextColorRecursively(View v, int color) {
        if (v instanceof TextView) {
            if (v.getId() == R.id.contact_label) {
                GradientDrawable background = (GradientDrawable) ((GradientDrawable) v.getBackground()).getConstantState().newDrawable(AndroidUtil.getResources()).mutate();
                background.setStroke(Units.dp(1.0f), color);
                v.setBackground(background);
            }

            ((TextView) v).setTextColor(color);
        } else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                setTextColorRecursively(child, color);
            }
        }
    }

    protected Contact getContact() {
        // Null-safe: returns null when no DetailInfo has been loaded.
        return getDetailInfo() == null ? null : getDetailInfo().getContact();
    }

    public DetailInfo getDetailInfo() {
        return mDetailInfo;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public AdapterType getAdapter() {
        return mAdapter;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    private ContentModerationService.UserInfo getUserInfo() {
        final Contact contact = getContact();
        // Without a contact, it falls back to a UserInfo built from an empty string, an empty list
        // and null instead of returning null.
        if (contact == null) {
            return new ContentModerationService.UserInfo("", Collections.EMPTY_LIST, null);
        }
        return ContentModerationService.UserInfo.Companion.fromContact(contact);
    }

    /**
     * Builds a ProfileOrUser report with a null second argument and an empty string, wraps it with
     * the current UserInfo, and navigates to the report route as the only destination.
     */
    private void reportUser() {
        final ContentModerationService.ReportRequest.Data data = new ContentModerationService.ReportRequest.Data(
                ContentModerationService.ReportingContent.Type.ProfileOrUser.INSTANCE,
                null,
                ""
        );

        final ContentModerationService.ReportRequest.User user = new ContentModerationService.ReportRequest.User(
                getUserInfo(),
                data
        );

        getAppNavigator().navigateTo(
                NavigationRequest.ofSingleDestination(
                        ContentModerationService.ReportRequest.Companion.asRoute(user)
                )
        );

    }

    /**
     * Unblocking happens immediately. Blocking happens only after the user confirms in a dialog.
     * The menu is not rebuilt here: the blocked-state observer registered in onCreate calls
     * onUserBlocked, which does that.
     */
    private void toggleBlockUser() {
        final ContentModerationService cms = getService(ContentModerationService.class);
        final ContentModerationService.UserInfo userInfo = getUserInfo();
        if (cms.isBlocked(userInfo)) {
            cms.unblock(userInfo);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.confirmation)
                    .setMessage(R.string.block_user_confirmation_message)
                    .setNegativeButton(cz.dorvezo.gui.R.string.no, (dialog, which) -> dialog.dismiss())
                    .setPositiveButton(cz.dorvezo.gui.R.string.yes, (dialog, which) -> {
                        dialog.dismiss();
                        cms.block(userInfo);
                    })
                    .create()
                    .show();
        }
    }

    /**
     * The new value is ignored, because initializeMenu reads the current state from the service.
     */
    private void onUserBlocked(boolean isUserBlocked) {
        initializeMenu();
    }

    /**
     * Field initializers run before onCreate, so this listener is ready when setupNavigationIcon
     * installs it.
     */
    private final View.OnClickListener mToolNavigationOnClickListener = v -> getOnBackPressedDispatcher().onBackPressed();

    /**
     * Inner class, so it can reach the activity's onContactImageLoaded and mDetailInfo. Each
     * instance creates its own ImageLoader bound to the activity and keeps the last non-null
     * avatar drawable it received.
     */
    public abstract class DetailInfo {

        protected ImageLoader mImageLoader = ImageLoader.create(DetailActivity.this);

        private final Contact mContact;

        private Drawable mPhotoDrawable;

        public DetailInfo(Contact contact) {
            mContact = contact;
        }

        /**
         * May return default avatar if {@link DetailInfo#hasAvatar()} is false or if we haven't yet fetched
         * the avatar from ImageLoader.
         */
        public Drawable getPhotoDrawable() {
            // A stored drawable is used only when hasAvatar() is true. If a contact has no avatar,
            // the default is returned even after the loader has delivered, for example, its
            // placeholder.
            if (hasAvatar() && mPhotoDrawable != null) {
                return mPhotoDrawable;
            }

            /*
            Always return default photo drawable, even if we have an avatar, but it has not been fetched yet.
             */
            return getDefaultPhotoDrawable();
        }

        /**
         * A null drawable (such as a missing error drawable) is ignored, so the previous avatar
         * stays. Otherwise the drawable is stored and forwarded to the header.
         */
        @UiThread
        protected void setPhotoDrawable(@Nullable Drawable photoDrawable) {
            if (photoDrawable == null) {
                return;
            }

            mPhotoDrawable = photoDrawable;
            onContactImageLoaded(photoDrawable);
        }

        public abstract boolean hasAvatar();

        public abstract String getDisplayName();

        public abstract String getUri();

        public abstract void fetchAvatarBitmapInBackground();

        /**
         * Initial photo drawable that should be used in the meantime while contact avatar is still
         * loading in the background
         */
        private Drawable getDefaultPhotoDrawable() {
            // Reads the contact from the activity's mDetailInfo rather than this instance, so it
            // relies on that field having been set.
            return DrawableUtil.getDefaultAvatarForContact(mDetailInfo.getContact());
        }

        public Contact getContact() {
            return mContact;
        }
    }

    /**
     * Detail for a real contact. The constructor starts the avatar load immediately. hasAvatar is
     * true when either a full avatar or a thumbnail is present.
     */
    public class ContactDetailInfo extends DetailInfo {

        public ContactDetailInfo(Contact contact) {
            super(contact);
            fetchAvatarBitmapInBackground();
        }

        @Override
        public boolean hasAvatar() {
            return getContact().getAvatar().isPresent() || getContact().getAvatarThumbnail().isPresent();
        }

        @Override
        public String getDisplayName() {
            return getContact().getDisplayName();
        }

        @Override
        public String getUri() {
            Contact.Entry entry = getContact().getFirstPhone();
            // Null when the contact has no phone entry.
            return (entry != null ? entry.uri : null);
        }

        @Override
        public void fetchAvatarBitmapInBackground() {
            // Without a contact id no load starts, so the default avatar stays.
            if (getContact().getContactId() != null) {
                // Loads a circle-cropped avatar, using the contact's default avatar as
                // placeholder. All three callbacks route through setPhotoDrawable, so the
                // placeholder is shown first and then replaced by the result or the error
                // drawable.
                mImageLoader.asContactAvatar(getContact().getContactId(), new ImageLoader.AvatarParams(true))
                    .placeholder(DrawableUtil.getDefaultAvatarForContact(getContact()))
                    .circleCrop()
                    .into(new ImageLoader.DrawableImageTarget() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            setPhotoDrawable(placeholder);
                        }

                        @Override
                        public void onDrawableLoaded(@NotNull Drawable result) {
                            setPhotoDrawable(result);
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            setPhotoDrawable(errorDrawable);
                        }
                    });
            }
        }
    }

    /**
     * Detail for a quick dial item. Name, URI and avatar presence come from the item, and the
     * avatar is loaded by the item's id.
     */
    public class QuickdialDetailInfo extends DetailInfo {

        private final QuickDialItem mQuickDialItem;

        public QuickdialDetailInfo(QuickDialItem quickDialItem) {
            /*
            Careful, creating fake contact from the quick dial item. This means even though getContact returns a
            Contact instance, it is semantically wrong
             */
            super(Contact.create(null, quickDialItem.getDisplayName(), quickDialItem.getUri()));
            // Assigned before the fetch below, which reads mQuickDialItem.
            mQuickDialItem = quickDialItem;
            fetchAvatarBitmapInBackground();
        }

        @Override
        public boolean hasAvatar() {
            return mQuickDialItem.getAvatar() != null;
        }

        @Override
        public String getDisplayName() {
            return mQuickDialItem.getDisplayName();
        }

        @Override
        public String getUri() {
            return mQuickDialItem.getUri();
        }

        @Override
        public void fetchAvatarBitmapInBackground() {
            mImageLoader.asQuickDialAvatar(mQuickDialItem.getId(), new ImageLoader.AvatarParams(true))
                    .placeholder(DrawableUtil.getDefaultAvatarForQuickDial(mQuickDialItem))
                    .circleCrop()
                    .into(new ImageLoader.DrawableImageTarget() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            setPhotoDrawable(placeholder);
                        }

                        @UiThread
                        @Override
                        public void onDrawableLoaded(@NotNull Drawable result) {
                            setPhotoDrawable(result);
                        }

                        @UiThread
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            setPhotoDrawable(errorDrawable);
                        }
                    });
        }
    }
}
