/*
 * Defines the keys under which a quick-dial entry's values are merged into a QuickDialItem, plus
 * an immutable Setup that carries those values between an item and the editing code. Setup.getFrom
 * reads an item into a Setup through its Builder. applyTo first wipes the item with clearSetup and
 * then writes every field back with GUI merge attributes. Image wraps a stored portrait Uri and
 * derives the file id and extension written under PORTRAIT and PORTRAIT_EXT. AssociatedAccount
 * pairs an account with the scopes (BLF, calls) in which the item uses it.
 */
package cz.dorvezo.softphone.quickdial;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.libsoftphone.data.AssetRequest;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes;
import cz.dorvezo.util.AccountExt;
import cz.dorvezo.util.Types;

import java.util.HashSet;
import java.util.Set;

public interface QuickDialContract {
    String INTENT_EXTRA_QUICKDIAL = "quickdial";

    /**
     * These are keys for item values. Within this file PORTRAIT_URL is only ever cleared, never
     * written.
     */
    String ID = "id";
    String URI = "uri";
    String DISPLAY_NAME = "displayName";
    String PORTRAIT = "portrait";
    String PORTRAIT_URL = "portraitUrl";
    String PORTRAIT_EXT = "portraitExt";
    String IMPORTED = "imported";

    class Setup {

        public static class Builder {

            private String uri = "";
            private String displayName = "";
            private Image image = null;
            private AssociatedAccount account = null;
            private boolean isImported = false;


            public Builder setUri(@NonNull String uri) {
                this.uri = uri;
                return this;
            }

            public Builder setDisplayName(@NonNull String displayName) {
                this.displayName = displayName;
                return this;
            }

            public Builder setImage(@Nullable Image image) {
                this.image = image;
                return this;
            }

            public Builder setAccount(@Nullable AssociatedAccount account) {
                this.account = account;
                return this;
            }

            public Builder setImported(boolean imported) {
                isImported = imported;
                return this;
            }

            /**
             * No validation or copying is done here: the Setup keeps the same Image and
             * AssociatedAccount references that were passed in.
             */
            public Setup build() {
                return new Setup(uri, displayName, image, account, isImported);
            }
        }

        public final String uri;

        public final String displayName;

        @Nullable
        public final Image image;

        @Nullable
        public final AssociatedAccount associatedAccount;

        public final boolean isImported;


        private Setup(@NonNull String uri, @NonNull String displayName, @Nullable Image image, @Nullable AssociatedAccount associatedAccount, boolean isImported) {
            this.uri = uri;
            this.displayName = displayName;
            this.image = image;
            this.associatedAccount = associatedAccount;
            this.isImported = isImported;
        }

        /**
         * Because the item is cleared first, anything this Setup lacks, such as a null image or
         * account, ends up empty on the item instead of keeping its old value.
         */
        public void applyTo(QuickDialItem item) {
            clearSetup(item);

            item.mergeValue(URI, uri, MergeableNodeAttributes.gui());
            item.mergeValue(DISPLAY_NAME, displayName, MergeableNodeAttributes.gui());

            if (image != null) {
                item.mergeValue(PORTRAIT, image.getFileId(), MergeableNodeAttributes.gui());
                item.mergeValue(PORTRAIT_EXT, image.getFileExtension(), MergeableNodeAttributes.gui());
            }

            // The account id and both scope flags are written together. A scope missing from the
            // set is written as false, so {Blf} gives BLF on and calls off.
            if (associatedAccount != null) {
                item.setAssociatedAccount(associatedAccount.account.getId());
                item.useAssociatedAccountForBlf(associatedAccount.hasScope(AssociatedAccount.Scope.Blf));
                item.useAssociatedAccountForCalls(associatedAccount.hasScope(AssociatedAccount.Scope.Calls));
            }

            // The boolean is stored as its string form through Types.toString. clearSetup resets
            // it to the empty string.
            item.mergeValue(IMPORTED, Types.toString(isImported), MergeableNodeAttributes.gui());
        }

        @NonNull
        public static Setup getFrom(QuickDialItem item) {
            return new Setup.Builder()
                    .setUri(item.getUri())
                    .setDisplayName(item.getDisplayName())
                    .setImage(getImage(item))
                    .setAccount(getAssociatedAccount(item))
                    .setImported(item.isImported())
                    .build();
        }

        public static void clearFor(QuickDialItem item) {
            // A Setup is built here only to reach the private clearSetup, which reads none of the
            // Setup's own fields.
            getFrom(item).clearSetup(item);
        }

        /**
         * Setup is immutable, so changing a field means copying it into a Builder, editing it and
         * building a new Setup.
         */
        public Builder toBuilder() {
            return new Builder()
                    .setUri(uri)
                    .setDisplayName(displayName)
                    .setImage(image)
                    .setAccount(associatedAccount)
                    .setImported(isImported);
        }

        /**
         * Resets every key that applyTo can write, plus PORTRAIT_URL, to an empty string. It also
         * unsets the account and both scope flags and calls QuickDialUtil.clearImageFile on the
         * item first.
         */
        private void clearSetup(QuickDialItem item) {
            QuickDialUtil.clearImageFile(item);
            item.useAssociatedAccountForBlf(false);
            item.useAssociatedAccountForCalls(false);
            item.removeAssociatedAccount();
            item.mergeValue(URI, "", MergeableNodeAttributes.gui());
            item.mergeValue(DISPLAY_NAME, "", MergeableNodeAttributes.gui());
            item.mergeValue(PORTRAIT, "", MergeableNodeAttributes.gui());
            item.mergeValue(PORTRAIT_URL, "", MergeableNodeAttributes.gui());
            item.mergeValue(PORTRAIT_EXT, "", MergeableNodeAttributes.gui());
            item.mergeValue(IMPORTED, "", MergeableNodeAttributes.gui());
        }

        private static Image getImage(QuickDialItem item) {
            // Only the light variant of the avatar is read. A missing avatar, or any request type
            // other than UrlAssetRequest, yields null.
            AssetRequest.RequestType imageRequest =
                    (item.getAvatar() != null) ? item.getAvatar().getLight() : null;
            if (!(imageRequest instanceof AssetRequest.UrlAssetRequest)) {
                return null;
            }

            // The URL is wrapped as it is, without going through QuickDialUtil.saveImage the way
            // the two factory methods below do.
            final Uri uri = Uri.parse(((AssetRequest.UrlAssetRequest) imageRequest).getUrl());
            return new Image(uri);
        }

        private static AssociatedAccount getAssociatedAccount(QuickDialItem item) {
            // Returns null when no account matches the stored id. Otherwise the scope set holds
            // Blf and/or Calls according to the item's two flags.
            return AccountExt.findAccount(item.getAssociatedAccount())
                    .map(accountInfo -> {
                        final Set<AssociatedAccount.Scope> scopes = new HashSet<>();
                        if (item.usesAssociatedAccountForBlf())   scopes.add(AssociatedAccount.Scope.Blf);
                        if (item.usesAssociatedAccountForCalls()) scopes.add(AssociatedAccount.Scope.Calls);

                        return new AssociatedAccount(accountInfo, scopes);
                    })
                    .orElse(null);
        }
    }

    class Image {

        public static Image createFromBitmap(@NonNull Bitmap bitmap) {
            // The bitmap is saved through QuickDialUtil.saveImage, and the Uri it returns is
            // wrapped in an Image.
            return new Image(QuickDialUtil.saveImage(bitmap));
        }

        public static Image createFromImageUri(@NonNull Uri imageUri) {
            // The source image is saved through QuickDialUtil.saveImage. If that yields no Uri,
            // this method returns null, so callers must handle a null Image.
            final Uri uri = QuickDialUtil.saveImage(imageUri);
            if (uri == null) {
                return null;
            }

            return new Image(uri);
        }


        private final Uri uri;


        private Image(@NonNull Uri uri) {
            this.uri = uri;
        }


        public Uri getUri() {
            return uri;
        }

        @NonNull
        public String getFileName() {
            final String imageFileName = FileUtil.getFileNameFromUri(AndroidUtil.getContext(), getUri());
            // Falls back to "" when FileUtil cannot resolve a name from the Uri.
            return (imageFileName != null) ? imageFileName : "";
        }

        @NonNull
        public String getFileId() {
            final String imageFileName = FileUtil.getFileNameFromUri(AndroidUtil.getContext(), getUri());
            // The id is the resolved file name passed through
            // FileUtil.getFileNameWithoutExtension, or "" when no name can be resolved.
            return (imageFileName != null)
                    ? FileUtil.getFileNameWithoutExtension(imageFileName)
                    : "";
        }

        @NonNull
        public String getFileExtension() {
            // The extension is taken from the Uri itself, not from the resolved file name that
            // getFileId uses.
            return FileUtil.getFileExtension(getUri());
        }
    }

    class AssociatedAccount {

        public static AssociatedAccount getDefault() {
            // No scopes are given, so the default account is associated but used for neither BLF
            // nor calls.
            return getDefault(new Scope[]{});
        }

        public static AssociatedAccount getDefault(Scope... scopes) {
            // Returns null when there is no default account. Set.of makes an unmodifiable set and
            // throws IllegalArgumentException on duplicate scopes and NullPointerException on a
            // null scope.
            return AccountExt
                    .findDefaultAccount()
                    .map((accountInfo) -> new AssociatedAccount(accountInfo, Set.of(scopes)))
                    .orElse(null);
        }


        public final AccountExt.AccountInfo account;

        /**
         * The set is stored without being copied. It is unmodifiable when built by getDefault and
         * a HashSet when built by getAssociatedAccount.
         */
        public final Set<Scope> scopes;


        public AssociatedAccount(@NonNull AccountExt.AccountInfo account, @NonNull Set<Scope> scopes) {
            this.account = account;
            this.scopes = scopes;
        }

        public boolean hasScope(Scope scope) {
            return scopes.contains(scope);
        }


        /**
         * In applyTo, Blf and Calls become the item's useAssociatedAccountForBlf and
         * useAssociatedAccountForCalls flags.
         */
        public enum Scope {
            Blf,
            Calls,
        }
    }
}
