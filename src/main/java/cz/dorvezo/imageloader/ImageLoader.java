package cz.dorvezo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Size;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;

import java.io.File;

/**
 * Loads images and avatars through Glide. The avatar requests never are null; when no image can be
 * resolved they load nothing, so the caller's placeholder or error drawable shows.
 */
public interface ImageLoader {

    static ImageLoader create(@NonNull Context context) {
        return new ImageLoaderImpl(context, Glide.with(context));
    }

    /**
     * Blocks until the image is loaded; returns null on the main thread or on failure.
     */
    @Nullable
    Bitmap loadImageInWorker(Uri path, Size targetSize);

    RequestBuilder<Drawable> asStreamPartyAvatar(StreamParty streamParty, AvatarParams params);

    RequestBuilder<Drawable> asContactAvatar(ContactId contactId, AvatarParams params);

    RequestBuilder<Drawable> asQuickDialAvatar(String id, AvatarParams params);

    RequestBuilder<Drawable> asEventStreamAvatar(EventStream stream);

    RequestBuilder<Drawable> load(Uri uri);

    RequestBuilder<Drawable> load(String path);

    RequestBuilder<Drawable> load(File path);

    RequestBuilder<Bitmap> asBitmap();

    void clear(View view);

    void clear(Target<Drawable> target);

    /**
     * How an avatar is loaded: a large image (full avatar, screen sized) or a thumbnail.
     */
    class AvatarParams {
        public final boolean largeImage;

        public AvatarParams(boolean largeImage) {
            this.largeImage = largeImage;
        }
    }

    /**
     * A drawable target that hands the loaded drawable to {@link #onDrawableLoaded}.
     */
    abstract class DrawableImageTarget extends CustomTarget<Drawable> {

        public abstract void onDrawableLoaded(@NonNull Drawable drawable);

        @Override
        public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            onDrawableLoaded(resource);
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }
    }

    /**
     * A drawable target that hands the loaded drawable, drawn into a bitmap, to
     * {@link #onBitmapLoaded}.
     */
    abstract class BitmapImageTarget extends CustomTarget<Drawable> {

        public abstract void onBitmapLoaded(Bitmap resource);

        @Override
        public final void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
            onBitmapLoaded(toBitmap(resource));
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
        }

        private static Bitmap toBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            final int width = Math.max(1, drawable.getIntrinsicWidth());
            final int height = Math.max(1, drawable.getIntrinsicHeight());
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return bitmap;
        }
    }
}
