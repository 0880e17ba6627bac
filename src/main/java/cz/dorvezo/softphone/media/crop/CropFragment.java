/*
 * Loads an image from a URI argument, lets the user crop and rotate it, and saves the result.
 * onCreateView checks the arguments and wires the buttons. onViewCreated then starts an
 * asynchronous load scaled to the screen height, with accept disabled until the bitmap arrives.
 * Accepting takes the cropped bitmap from CropImageView and saves it to file storage, or to the
 * cache as a fallback, then passes the new URI to the host screen. Cancelling, or a failure to
 * load or save, makes the host discard.
 */
package cz.dorvezo.softphone.media.crop;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.android.data.screen.decor.DecorInsetsController;
import cz.dorvezo.android.data.screen.decor.InsetsBehavior;
import cz.dorvezo.android.data.screen.decor.SystemBarsVisibility;
import cz.dorvezo.app.Fragment;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.media.MediaProvider;
import cz.dorvezo.softphone.media.MediaProviderInterface;
import cz.dorvezo.softphone.util.MediaUtils;
import cz.dorvezo.util.ToastUtil;

import java.util.Collections;

public class CropFragment extends Fragment implements MediaProvider {

    private static final Log LOG = new Log(CropFragment.class);
    /**
     * Required argument: the image URI as a string.
     */
    public final static String ARG_URI = "mediaUri";

    private ImageLoader mImageLoader;
    private Uri mMediaUri;
    private MediaType mMediaType;
    private CropImageView mCropImageView = null;
    private View mLoadingView;
    private View mAcceptView;

    private final boolean mShortFlow = false;

    public CropFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // A missing argument throws out of onCreateView; the host is not told to discard.
        if(getArguments() == null || getArguments().getString(ARG_URI) == null){
            throw new IllegalArgumentException("Invalid usage of CropFragment. ARG_URI argument needed!");
        }
        mMediaUri = Uri.parse(getArguments().getString(ARG_URI));
        // The media type is used only to generate the saved file's name.
        mMediaType = MediaType.fromMimeType(MediaUtils.getMimeType(mMediaUri));
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        mCropImageView = view.findViewById(R.id.cropView);
        mLoadingView = view.findViewById(R.id.loading);
        mAcceptView = view.findViewById(R.id.crop_image_ok);

        view.findViewById(R.id.crop_reset).setOnClickListener(v -> mCropImageView.reset());
        // Rotation is in steps of 90 degrees either way; reset is delegated to the crop view.
        view.findViewById(R.id.crop_rotate_left).setOnClickListener(v -> mCropImageView.rotate(-90));
        view.findViewById(R.id.crop_rotate_right).setOnClickListener(v -> mCropImageView.rotate(90));

        view.findViewById(R.id.crop_image_ok).setOnClickListener(v -> accept());
        view.findViewById(R.id.crop_image_cancel).setOnClickListener(v -> cancel());

        return view;
        }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The loader needs the host screen. The load starts after the views are bound because its
        // callbacks change mLoadingView and mAcceptView.
        mImageLoader = ImageLoader.create(requireScreen());
        startLoadBitmap(mMediaUri);

        DecorInsetsController insetsController = requireDecorInsetsOwner().getInsetsController();
        insetsController.setNavigationBarColor(Color.BLACK);
        insetsController.setNavigationBarVisibility(SystemBarsVisibility.Visible);
        insetsController.setNavigationBarBehavior(InsetsBehavior.SquishContent);

        insetsController.setStatusBarColor(Color.BLACK);
        insetsController.setStatusBarVisibility(SystemBarsVisibility.Visible);
        insetsController.setStatusBarBehavior(InsetsBehavior.SquishContent);
    }

    @Override
    public MediaProviderInterface getInterface() {
        return (MediaProviderInterface) requireScreen();
    }

    private void accept() {
        // A null crop result counts as a cancel, and nothing is saved.
        Bitmap bitmap = mCropImageView.getResult();
        if (bitmap == null) {
            cancel();
            return;
        }
        String newFilePath = MediaUtils.generateFileName(mMediaType);
        final FileStorage fileStorage = FileStorageManager.getInstance();
        Uri newMediaUri = fileStorage.save(bitmap, newFilePath, 1);
        // Null means the shared-storage save failed; the same name is then tried in the cache.
        if (newMediaUri == null) {
            LOG.warning("Failed to save crop sample to app shared storage, saving to cache.");
            newMediaUri = fileStorage.saveToCache(bitmap, newFilePath);
        }
        if (newMediaUri != null) {
            getInterface().onProvideMedia(Collections.singletonList(newMediaUri));
        } else {
            // Both saves failed: the user sees a toast and the host discards.
            ToastUtil.shortToast(R.string.cannot_save_image);
            getInterface().onDiscard();
        }
    }

    private void cancel() {
        getInterface().onDiscard();
    }

    /**
     * A bitmap with zero width or height counts as a load failure. startLoadBitmap always passes
     * orientation 0.
     */
    private void doneLoadBitmap(Bitmap bitmap, RectF originalBounds, int orientation) {
        mLoadingView.setVisibility(View.GONE);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            ToastUtil.shortToast(R.string.cannot_load_image);
            cancel();
            return;
        }
        mCropImageView.initialize(bitmap, orientation);
        // Accept is enabled only once the crop view holds a real bitmap.
        mAcceptView.setEnabled(true);
    }

    private void startLoadBitmap(final Uri path) {
        if (path != null) {
            // Accept stays disabled while loading, so getResult is never called before initialize.
            mAcceptView.setEnabled(false);
            mLoadingView.setVisibility(View.VISIBLE);
            int screenHeight = AndroidUtil.getScreenHeight();

            Rect originalbounds = new Rect();
            // override(int) asks Glide for a square target, and centerCrop fills it. Example: with
            // a 2400px screen height, a 3000x4000 photo is scaled to 2400x3200 and cropped to
            // 2400x2400. DiskCacheStrategy.NONE makes Glide decode from the URI each time instead
            // of using its disk cache.
            mImageLoader.asBitmap().load(path).override(screenHeight).centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    doneLoadBitmap(resource, new RectF(originalbounds), 0);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    ToastUtil.shortToast(R.string.cannot_load_image);
                    // A failed load reports an error and discards, the same as a null URI.
                    cancel();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }  else {
            // A null URI is reported to the user and discarded without starting a load.
            ToastUtil.shortToast(R.string.cannot_load_image);
            cancel();
        }
    }

}
