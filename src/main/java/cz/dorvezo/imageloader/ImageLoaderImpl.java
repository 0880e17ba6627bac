/*
 * Builds Glide image requests for avatars and plain images from a held RequestManager and Context.
 * Stream parties are routed by their resolved contact priority to contact or quick dial avatars.
 * Event streams with several other parties are handed to EventStreamRequestBuilder. The avatar
 * methods fall back to a request for a null drawable, so they return a builder rather than null,
 * and avatar assets are resolved with light theming before loading. One method loads a bitmap
 * synchronously and will not run on the main thread.
 */
package cz.dorvezo.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.util.Size;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.contact.Contact;
import cz.dorvezo.contact.ContactFilterHelper;
import cz.dorvezo.data.asset.ThemedAssetRequestResolver;
import cz.dorvezo.gui.softphone.R;
import cz.dorvezo.libsoftphone.Instance;
import cz.dorvezo.libsoftphone.assets.AssetTheming;
import cz.dorvezo.libsoftphone.contacts.ContactId;
import cz.dorvezo.libsoftphone.data.AssetRequest;
import cz.dorvezo.libsoftphone.event.EventStream;
import cz.dorvezo.libsoftphone.event.StreamParty;
import cz.dorvezo.libsoftphone.glide.GlideImageAssetLoaderExtKt;
import cz.dorvezo.softphone.graphics.drawable.DrawableUtil;
import cz.dorvezo.softphone.quickdial.QuickDialItem;
import cz.dorvezo.softphone.quickdial.QuickDialUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Optional;

public class ImageLoaderImpl implements ImageLoader {
    private static final Log LOG = new Log(ImageLoaderImpl.class);

    private final RequestManager mGlide;
    private final Context mContext;

    ImageLoaderImpl(Context context, RequestManager glide) {
        mContext = context;
        mGlide = glide;
    }

    @Override
    public Bitmap loadImageInWorker(Uri path, Size targetSize) {
        // Blocking on the Glide future on the UI thread would freeze it, so on the main thread the
        // method returns null instead of a bitmap.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // prevent loading images outside of worker threads
            return null;
        }

        try {
            // submit starts the load at the given size, and get blocks this worker until the
            // bitmap is ready. Any failure, including interruption, is logged at debug level and
            // yields null.
            return mGlide.asBitmap()
                .load(path)
                .submit(targetSize.getWidth(), targetSize.getHeight())
                .get();
        } catch (Exception e) {
            LOG.debug("Failed to load image : " + path);
            return null;
        }
    }

    @Override
    public RequestBuilder<Drawable> asStreamPartyAvatar(StreamParty streamParty, AvatarParams params) {
        if (streamParty == null) {
            return asEmptyDrawable();
        }
        // The priority string chooses the source: a contact id for contacts or smartContacts, or a
        // quick dial record for qd. If the priority matches but its id is null, or the value is
        // anything else, the code falls through to the empty request.
        switch (streamParty.resolveContactPriority(null)) {
            case "contacts":
            case "smartContacts":
                if (streamParty.contactId != null) {
                    return asContactAvatar(streamParty.contactId, params);
                }
                break;
            case "qd":
                final QuickDialItem qd = streamParty.quickDialRecordId != null ? QuickDialUtil.getStorage().getItem(streamParty.quickDialRecordId) : null;
                if (qd != null) {
                    return asQuickDialAvatar(qd.getId(), params);
                }
                break;
            default:
                break;
        }
        return asEmptyDrawable();
    }

    @Override
    public RequestBuilder<Drawable> asContactAvatar(ContactId contactId, AvatarParams params) {
        if (contactId == null) {
            return asEmptyDrawable();
        }
        final boolean isLargeImage = params != null && params.largeImage;
        // Only contacts whose source passes isValidContactSource are looked up. A null lookup
        // result stays null instead of being wrapped in a Contact.
        final @Nullable Contact contact = ContactFilterHelper.isValidContactSource(contactId.source) ?
                Optional.ofNullable(Instance.Contacts.get(contactId)).map(Contact::new).orElse(null) :
                null;
        if (contact == null) {
            return asEmptyDrawable();
        }

        // Large requests prefer the full avatar and fall back to the thumbnail. Small requests use
        // only the thumbnail, so a contact that has only a full avatar gets the empty request when
        // small.
        final Optional<AssetRequest> assetRequest = isLargeImage ?
                contact.getAvatar().or(contact::getAvatarThumbnail) :
                contact.getAvatarThumbnail();

        return assetRequest.map(a -> ThemedAssetRequestResolver.resolveImageAssetRequest(a, AssetTheming.Light))
                .<RequestBuilder<Drawable>>map(asset -> GlideImageAssetLoaderExtKt.asImageAsset(mGlide).load(asset))
                .orElseGet(this::asEmptyDrawable);
    }

    @Override
    public RequestBuilder<Drawable> asQuickDialAvatar(String id, AvatarParams params) {
        if (id == null) {
            return asEmptyDrawable();
        }
        @Nullable final var quickDialItem = QuickDialUtil.getStorage().getItem(id);
        if (quickDialItem == null) {
            return asEmptyDrawable();
        }

        // Large quick dial images are sized to the screen width, and others to the quick dial icon
        // dimension truncated to int; for example, a dimension of 48.7 px gives 48.
        final var size = params != null && params.largeImage ? AndroidUtil.getScreenWidth() : (int) mContext.getResources().getDimension(R.dimen.dimen_qd_icon);
        return Optional.ofNullable(quickDialItem.getAvatar())
                .map(a -> ThemedAssetRequestResolver.resolveImageAssetRequest(a, AssetTheming.Light))
                .<RequestBuilder<Drawable>>map(asset -> GlideImageAssetLoaderExtKt.asImageAsset(mGlide).load(asset))
                .orElseGet(this::asEmptyDrawable)
                .override(size);
    }

    @Override
    public RequestBuilder<Drawable> asEventStreamAvatar(EventStream stream) {
        var targets = new ArrayList<StreamParty>();
        for (int i = 0; i < stream.getStreamPartyCount(); i++) {
            var party = stream.getStreamParty(i);
            // Parties flagged isMe are skipped, so the avatar shows only the others. For example,
            // three parties with one isMe leave two targets and take the multi-party path.
            if (!party.hasAttribute("isMe")) {
                targets.add(party);
            }
        }
        if (targets.isEmpty()) {
            return asEmptyDrawable();
        }

        if (targets.size() == 1) {

            // for one participant return avatar for the contact as a circle
            return asStreamPartyAvatar(targets.get(0), new AvatarParams(false))
                    .placeholder(DrawableUtil.getDefaultAvatarForStreamParty(targets.get(0)))
                    .circleCrop();
        }

        // Two or more other parties go to EventStreamRequestBuilder, which is built on a drawable
        // request from the same RequestManager and given a null model.
        return new EventStreamRequestBuilder(this, stream, mGlide.asDrawable()).load((Drawable) null);
    }

    @Override
    public RequestBuilder<Drawable> load(Uri uri) {
        return mGlide.load(uri);
    }

    @Override
    public RequestBuilder<Drawable> load(String path) {
        return mGlide.load(path);
    }

    @Override
    public RequestBuilder<Drawable> load(File path) {
        return mGlide.load(path);
    }

    @Override
    public RequestBuilder<Bitmap> asBitmap() {
        return mGlide.asBitmap();
    }

    @Override
    public void clear(View view) {
        mGlide.clear(view);
    }

    @Override
    public void clear(Target<Drawable> target) {
        mGlide.clear(target);
    }

    private RequestBuilder<Drawable> asEmptyDrawable() {
        // A null model makes Glide treat the request as failed, so the caller's fallback, error or
        // placeholder drawable is shown if one is set.
        return mGlide.asDrawable().load((Drawable) null);
    }
}
