/*
 * Obtains media for a caller from the camera, the gallery picker or the document picker, chosen by
 * the route data, and finishes with a list of Uris or with no result. onCreate sets up the
 * fragment container, the picker launcher and back handling, then handleRoutData records the
 * permission group to ask for and stores what should run once it is granted. PermissionsFragment
 * asks for it and reports back through onPermissionResult, which runs that stored step: show
 * CameraFragment or launch the picker. Camera output goes to CameraResultFragment, picked files to
 * CropFragment or straight to the result. Child fragments report back through the
 * MediaProviderInterface methods.
 */
package cz.dorvezo.softphone.media;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.backgesture.OnBackPressDispatcherExtKt;
import cz.dorvezo.android.routes.Media;
import cz.dorvezo.camera.CameraFragment;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.softphone.media.camera.CameraResultFragment;
import cz.dorvezo.softphone.media.crop.CropFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;

public class MediaActivity extends GuiAbstractScreen<Media> implements CameraFragment.CameraFragmentInterface, PermissionsFragment.PermissionFragmentInterface, MediaProviderInterface {

    private final static Log LOG = new Log(MediaActivity.class);

    /**
     * Permission groups that PermissionsFragment reads through requestPermissions();
     * handleRoutData adds one group per call, and the list is handed out by reference.
     */
    private final List<Integer> mPermissionGroups = new ArrayList<>();
    private FrameLayout mContainer;
    /**
     * Bit flags reported to CameraFragment through getCameraUseCase; it stays 0 on the gallery and
     * document paths.
     */
    private int mCameraUseCase = 0;
    private ActivityResultLauncher<SAFContracts.ContentFilter> mFilePicker;
    /**
     * Read when a picker or camera result arrives, so handleRoutData must set it before either can
     * happen.
     */
    private boolean mCropAfter;
    /**
     * What to do once permissions are granted; onPermissionResult calls it only on success.
     */
    private OnPermissionListener mPermissionListener;
    /**
     * True when the activity is recreated from saved state; requestPermissions then skips adding a
     * new PermissionsFragment.
     */
    private boolean mRestored;

    @Inject
    public MediaActivity() {
    }

    @Override
    protected void onCreate(Media routData, Bundle savedInstanceState) {
        super.onCreate(routData, savedInstanceState);

        setContentView(R.layout.media_activity);

        mContainer = findViewById(R.id.fragment_container);
        // The callback reads mCropAfter when the result arrives, not at registration, so the value
        // set later in handleRoutData applies.
        mFilePicker = registerForActivityResult(new SAFContracts.GetFiles(), uris -> onFilesSelected(uris, mCropAfter));


        final Handler handler = new Handler(Looper.getMainLooper());
        // When the last back stack entry is popped, a back press is posted rather than dispatched
        // at once, so it runs after the current back stack change has finished; it reaches the
        // callback below and cancels the activity.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            final int count = getSupportFragmentManager().getBackStackEntryCount();
            if (count == 0) {
                // back stack is empty, pass the back press on to the dispatcher
                handler.post(() -> getOnBackPressedDispatcher().onBackPressed());
            }
        });

        // Disables itself before cancelling, so further back presses are not routed to this
        // callback while the activity is finishing.
        OnBackPressDispatcherExtKt.getLifecycleAwareOnBackPressDispatcher(this).addCallback(OnBackPressDispatcherExtKt.onBackPressed(true, callback -> {
            callback.setEnabled(false);
            cancelActivity();
            return Unit.INSTANCE;
        }));

        // Must be set before handleRoutData, which calls requestPermissions and checks this flag.
        mRestored = savedInstanceState != null;
        handleRoutData(routData);
    }

    @Override
    protected void onStart() {
        // A SecurityException thrown while starting ends the activity without a result instead of
        // propagating.
        try {
            super.onStart();
        } catch (SecurityException ignored) {
            cancelActivity();
        }
    }

    /**
     * Camera route: asks for the camera group and shows CameraFragment afterwards. Every other
     * route asks for storage read access and then launches the document picker with a filter built
     * from the route.
     */
    private void handleRoutData(Media routData) {
        final Media.MediaInfo info = routData.getInfo();
        if (info instanceof Media.MediaInfo.Camera) {
            final Media.MediaInfo.Camera camera = (Media.MediaInfo.Camera) info;

            mPermissionGroups.add(PermissionsFragment.CAMERA);
            Bundle args = new Bundle();
            args.putBoolean("_capture_image", camera.getEnableImage());
            args.putBoolean("_capture_video", camera.getEnableVideo());

            // The listener ignores its arguments because onPermissionResult calls it only when
            // everything was granted.
            requestPermissions((granted, group) -> requestFragment(CameraFragment.class, args));
            mCropAfter = camera.getCropAfter();

            // use case bit flags: 1 camera, 2 photo, 4 video
            mCameraUseCase = 1;
            // With image only the flags become 1|2 = 3; with image and video they become 7.
            if (camera.getEnableImage()) {
                mCameraUseCase |= 2;
            }
            if (camera.getEnableVideo()) {
                mCameraUseCase |= 4;
            }
            return;
        }

        final Set<cz.dorvezo.libsoftphone.internal.MediaType> mediaTypes = new HashSet<>();
        boolean singleImage = false;
        boolean supportVirtualFiles = false;

        final Media.MediaInfo info1 = routData.getInfo();

        if (info1 instanceof Media.MediaInfo.Gallery) {
            final Media.MediaInfo.Gallery gallery = (Media.MediaInfo.Gallery) info1;

            if (gallery.getEnableImage()) {
                mediaTypes.add(cz.dorvezo.libsoftphone.internal.MediaType.IMAGE);
            }
            if (gallery.getEnableVideo()) {
                mediaTypes.add(cz.dorvezo.libsoftphone.internal.MediaType.VIDEO);
            }

            singleImage = gallery.getSingleImage();
            mCropAfter = gallery.getCropAfter();
            supportVirtualFiles = false;
        } else {
            final Media.MediaInfo info2 = routData.getInfo();

            if (info2 instanceof Media.MediaInfo.Document) {
                final Media.MediaInfo.Document document = (Media.MediaInfo.Document) info2;

                mediaTypes.add(cz.dorvezo.libsoftphone.internal.MediaType.TEXT);
                mediaTypes.add(cz.dorvezo.libsoftphone.internal.MediaType.APPLICATION);
                if (document.getEnableAudio()) {
                    mediaTypes.add(cz.dorvezo.libsoftphone.internal.MediaType.AUDIO);
                }
            }
            mCropAfter = false;
            supportVirtualFiles = true;
            singleImage = false;
        }
        // From Android 13 on, PermissionsFragment maps this group to no permissions, so the grant
        // is reported at once.
        mPermissionGroups.add(PermissionsFragment.STORAGE_READ);

        // Effectively final copies so the lambda can capture the values chosen in the branches
        // above.
        boolean finalSingleImage = singleImage;
        boolean finalSupportVirtualFiles = supportVirtualFiles;
        requestPermissions((granted, group) -> mFilePicker.launch(new SAFContracts.ContentFilter.Builder()
                .setMediaTypes(mediaTypes)
                .setSingleSelect(finalSingleImage)
                .setSupportVirtualFiles(finalSupportVirtualFiles)
                .build()));
    }

    /**
     * Fragments are tagged with their class name, so asking again for a class already in the
     * manager reuses that instance instead of creating a new one.
     */
    private void requestFragment(Class<? extends Fragment> clazz, Bundle arguments) {
        final String fragmentTag = clazz.getName();
        final Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        Fragment fragment = existingFragment;

        if (fragment == null) {
            try {
                fragment = clazz.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                LOG.error("wrong fragment requested: " + e);
                return;
            }
        }

        // Null or empty arguments leave any arguments already on a reused fragment in place.
        if (arguments != null && !arguments.isEmpty()) {
            fragment.setArguments(arguments);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(mContainer.getId(), fragment, fragmentTag);
        final boolean firstAttach = existingFragment == null;
        // Only a fragment's first attach gets a back stack entry, and PermissionsFragment never
        // does, so popping the last entry leaves nothing behind it and the back stack listener
        // cancels the activity.
        if (firstAttach && !(fragment instanceof PermissionsFragment)) {
            fragmentTransaction.addToBackStack(fragment.getTag());
        }
        fragmentTransaction.commit();
    }

    /**
     * Removes the first fragment whose class equals clazz exactly (subclasses do not match); with
     * disposeStack the whole back stack is popped as well.
     */
    private void removeFragment(final Class<? extends Fragment> clazz, boolean disposeStack) {
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment.getClass().equals(clazz)) {
                transaction.remove(fragment).commit();
                if (disposeStack) {
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                break;
            }
        }
    }

    /**
     * Stores the listener even when no fragment is added, so a later onPermissionResult can still
     * use it.
     */
    private void requestPermissions(final MediaActivity.OnPermissionListener listener) {
        mPermissionListener = listener;
        if (!mPermissionGroups.isEmpty() && !mRestored) {
            requestFragment(PermissionsFragment.class, null);
        }
    }

    /**
     * Pops every back stack entry before finishing, so leftover fragment entries are cleared
     * first.
     */
    public void cancelActivity() {
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        finishWithoutResult();
    }

    public void finishWithResult(Uri data) {
        finishWithResult(new Media.Result(Collections.singletonList(data)));
    }

    public void finishWithResult(List<Uri> data) {
        finishWithResult(new Media.Result(data));
    }

    @Override
    public List<Integer> requestPermissions() {
        return mPermissionGroups;
    }

    /**
     * Removes the permission fragment and clears the back stack first; a denial then cancels the
     * activity without calling the stored listener.
     */
    @Override
    public void onPermissionResult(boolean granted, List<Integer> group) {
        removeFragment(PermissionsFragment.class, true);
        if (!granted) {
            cancelActivity();
            LOG.error("missing permissions in MediaActivity");
            return;
        }
        if (mPermissionListener != null) {
            mPermissionListener.onPermission(granted, group);
        }
    }

    @Override
    protected void attachDefaultToolbarBackgroundObserver() {
        /* Do not override anything */
    }

    @Override
    public int getFlashUiModeSetting() {
        return 1;
    }

    @Override
    public boolean shouldShowCapturingUi() {
        return true;
    }

    @Override
    public int getCameraUseCase() {
        return mCameraUseCase;
    }

    /**
     * If FileStorageManager returns no Uri for the file, the bundle has no "mediaUri" entry; the
     * crop flag is passed on in either case.
     */
    @Override
    public void onCameraResult(File toProcess, cz.dorvezo.libsoftphone.internal.MediaType mediaType) {
        final Bundle bundle = new Bundle();
        final Uri mediaUri = FileStorageManager.getInstance().getUri(toProcess);

        if (mediaUri != null) {
            bundle.putString("mediaUri", mediaUri.toString());
        }
        bundle.putBoolean("cropAfter", mCropAfter);
        requestFragment(CameraResultFragment.class, bundle);
    }

    @Override
    public void onFinish() {
        onDiscard();
    }

    /**
     * An empty list (cancelled or failed pick) discards the activity; with crop set only the first
     * Uri is cropped and the rest are dropped.
     */
    private void onFilesSelected(List<Uri> uris, boolean crop) {
        if (uris.isEmpty()) {
            onDiscard();
            return;
        }
        if (crop) {
            onCropRequested(uris.get(0));
        } else {
            onProvideMedia(uris);
        }
    }

    /**
     * Expects at least one Uri, since get(0) is used for a single-item list; onFilesSelected
     * returns early on an empty list.
     */
    @Override
    public void onProvideMedia(List<Uri> uris) {
        if (uris.size() > 1) {
            finishWithResult(uris);
        } else {
            finishWithResult(uris.get(0));
        }
    }

    @Override
    public void onCropRequested(Uri uri) {
        final Bundle bundle = new Bundle();
        bundle.putString("mediaUri", uri.toString());
        requestFragment(CropFragment.class, bundle);
    }

    /**
     * Routes through the same back-press handling as the user's back gesture, popping the current
     * fragment or cancelling when nothing is left on the back stack.
     */
    @Override
    public void onRetryProvider() {
        MediaActivity.this.getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public void onDiscard() {
        cancelActivity();
    }

    /**
     * Step that handleRoutData stores and onPermissionResult runs after the requested groups are
     * granted.
     */
    public interface OnPermissionListener {
        void onPermission(boolean granted, List<Integer> group);
    }
}
