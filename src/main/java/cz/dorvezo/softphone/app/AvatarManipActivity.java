/*
 * Base screen for choosing an avatar picture. The user picks camera or gallery from a dialog,
 * which launches a media route through mMediaLauncher. The first returned URI is decoded to a
 * Bitmap by Glide and stored in mPhoto, and subclasses learn the outcome through
 * onCreateAvatarSuccess or onCreateAvatarCancelled. The launcher is registered in onCreate, so the
 * create methods can be used only after onCreate has run.
 */
package cz.dorvezo.softphone.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import cz.dorvezo.activity.GuiAbstractScreen;
import cz.dorvezo.android.data.screen.routing.NavigationResult;
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher;
import cz.dorvezo.android.routes.Media;
import cz.dorvezo.android.routes.Routes;
import cz.dorvezo.util.Dialog;

import java.util.ArrayList;
import java.util.List;

public abstract class AvatarManipActivity<T extends Routes> extends GuiAbstractScreen<T> {
    /**
     * Null until onCreate registers it.
     */
    private NavigationResultLauncher<Media> mMediaLauncher;
    protected Bitmap mPhoto;

    protected void setPhoto(final Bitmap photo) {
        mPhoto = photo;
    }

    protected boolean hasPhoto() {
        // A recycled bitmap counts as having no photo.
        return mPhoto != null && !mPhoto.isRecycled();
    }

    protected void createAvatarFromGallery() {
        mMediaLauncher.launch(new Media(new Media.MediaInfo.Gallery("", true, true, false, true)));
    }

    protected void createAvatarFromCamera() {
        mMediaLauncher.launch(new Media(new Media.MediaInfo.Camera(true, false, true)));
    }

    protected void createAvatarPhoto() {
        Dialog.showAlertDialog(this, android.R.layout.simple_spinner_dropdown_item, getAvatarPhotoCallbacks());
    }

    /**
     * List order sets the dialog order, camera then gallery. Subclasses may override this to
     * change the entries.
     */
    protected List<Pair<String, Runnable>> getAvatarPhotoCallbacks() {
        List<Pair<String, Runnable>> callbacks = new ArrayList<>();
        callbacks.add(new Pair<>(getString(cz.dorvezo.gui.softphone.R.string.lbl_camera), this::createAvatarFromCamera));
        callbacks.add(new Pair<>(getString(cz.dorvezo.gui.R.string.gallery), this::createAvatarFromGallery));
        return callbacks;
    }

    protected abstract void onCreateAvatarSuccess();

    protected abstract void onCreateAvatarCancelled();

    /**
     * Decodes without a disk cache. Glide.with(this) ties the request to this activity's
     * lifecycle.
     */
    protected void createAvatarPhoto(Uri photo) {
        Glide
            .with(this)
            .asBitmap()
            .load(photo)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(new CustomTarget<>() {
                // The bitmap this request delivered, used by onLoadCleared to tell a clear after
                // success from a clear before it.
                private Bitmap mLoaded;

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    mLoaded = resource;
                    setPhoto(resource);
                    onCreateAvatarSuccess();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                    // Glide also calls this when the request is cleared, for example when the
                    // activity's lifecycle ends. Before a bitmap is ready that is reported as a
                    // cancellation; after it, the bitmap Glide takes back is dropped from mPhoto.
                    if (mLoaded != null) {
                        // mPhoto is dropped only if it still holds this request's bitmap, so a
                        // photo set later is kept.
                        if (mPhoto == mLoaded) {
                            setPhoto(null);
                        }
                        mLoaded = null;
                        return;
                    }
                    onCreateAvatarCancelled();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    // A failed load is reported to subclasses as a cancellation.
                    super.onLoadFailed(errorDrawable);
                    onCreateAvatarCancelled();
                }
            });

    }

    /**
     * An unsuccessful result, a null list and an empty list all count as cancellation; otherwise
     * only the first URI is used.
     */
    private void onMediaResult(NavigationResult<? extends Media.Result> result) {
        if (!result.isSuccess()) {
            onCreateAvatarCancelled();
            return;
        }
        List<Uri> media = result.requireResult().getMedia();
        if (media == null || media.isEmpty()) {
            onCreateAvatarCancelled();
            return;
        }
        media
            .stream()
            .findFirst()
            .ifPresent(this::createAvatarPhoto);
    }

    @Override
    protected void onCreate(T data, Bundle savedInstanceState) {
        super.onCreate(data, savedInstanceState);
        // Registered after super.onCreate so it is in place before any create method launches it.
        mMediaLauncher = this.<Media, Media.Result>registerForNavigationResult(Media.Companion.getContract(), this::onMediaResult);
    }
}
