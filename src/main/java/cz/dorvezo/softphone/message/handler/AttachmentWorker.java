/*
 * A WorkManager job that copies a chosen file into attachment storage and can also render two PNG
 * thumbnails from the stored copy. The caller passes URIs and a MIME type in the input Data under
 * the keys below. initAttachment checks the required values, saves the file through FileStorage
 * and then, if both thumbnail URIs are given, calls generateThumbs. The output always echoes the
 * item index and the attachment URI, on success and on failure, so whoever observes the job can
 * match the result to the item it was started for. A failed thumbnail never changes the result.
 */
package cz.dorvezo.softphone.message.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import cz.dorvezo.imageloader.ImageLoader;
import cz.dorvezo.libsoftphone.filestorage.FileStorage;
import cz.dorvezo.libsoftphone.filestorage.FileStorageManager;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.internal.MediaType;
import cz.dorvezo.softphone.util.MediaUtils;

import java.io.IOException;
import java.io.OutputStream;

public class AttachmentWorker extends Worker {

    public static final String ITEM_INDEX = "item_index";
    public static final String FILE_URI = "file_uri";
    public static final String ATTACHMENT_URI = "attachment_uri";
    public static final String ATTACHMENT_LOCAL_THUMB_URI = "attachment_local_thumb_uri";
    public static final String ATTACHMENT_NETWORK_THUMB_URI = "attachment_network_thumb_uri";
    public static final String MIME_TYPE = "mimeType";

    public AttachmentWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // A missing index becomes -1, and that -1 is still echoed in the output.
        int position = getInputData().getInt(ITEM_INDEX, -1);
        String attachmentUri = getInputData().getString(ATTACHMENT_URI);

        // Built before the work runs, so both outcomes carry the same identifiers.
        Data outputData = new Data.Builder()
                .putInt(ITEM_INDEX, position)
                .putString(ATTACHMENT_URI, attachmentUri)
                .build();
        boolean result = initAttachment();

        return result ? Result.success(outputData) : Result.failure(outputData);
    }

    private boolean initAttachment() {
        // Four required values. Slot 3 holds the result of mapping the MIME type to a MediaType,
        // so a null from that mapping fails the job just like a missing string.
        Object[] checkList = new Object[4];
        checkList[0] = getInputData().getString(FILE_URI);
        checkList[1] = getInputData().getString(MIME_TYPE);
        checkList[2] = getInputData().getString(ATTACHMENT_URI);
        String networkThumbUri = getInputData().getString(ATTACHMENT_NETWORK_THUMB_URI);
        String localThumbUri = getInputData().getString(ATTACHMENT_LOCAL_THUMB_URI);
        String contentType = getInputData().getString(MIME_TYPE);
        checkList[3] = MediaType.fromMimeType(contentType);

        // Returns at the first null. The two thumbnail URIs are optional and are not part of this
        // check.
        for (Object o : checkList) {
            if(o == null) return false;
        }

        Uri fileUri = Uri.parse(getInputData().getString(FILE_URI));
        Uri attachmentUri = Uri.parse(getInputData().getString(ATTACHMENT_URI));
        FileStorage fs = FileStorageManager.getInstance();

        boolean success;
        // URIs that FileUtil reports as virtual go through saveVirtualFile, all others through
        // save. Both write into an output stream opened on the attachment URI.
        if (FileUtil.isVirtualFile(fileUri)) {
            success = fs.saveVirtualFile(fileUri, fs.getOutputStream(attachmentUri));
        } else {
            success = fs.save(fileUri, fs.getOutputStream(attachmentUri));
        }

        // A failed copy skips the thumbnails and fails the job.
        if (!success) {
            return false;
        }

        // Thumbnails need both URIs. If only one is given, neither thumbnail is made.
        if (networkThumbUri != null && localThumbUri != null) {
            generateThumbs(attachmentUri, Uri.parse(networkThumbUri), Uri.parse(localThumbUri));
        }

        return true;
    }

    /**
     * Both thumbnails are decoded from the stored attachment at srcUri, not from the original
     * file.
     */
    private void generateThumbs(Uri srcUri, Uri networkSrcUri, Uri localSrcUri){
        ImageLoader loader = ImageLoader.create(getApplicationContext());
        FileStorage inter = FileStorageManager.getInstance();

        // A square preview LOCAL_PREVIEW_DIM pixels on each side. For lossless PNG, Android's
        // Bitmap.compress ignores the quality argument.
        Bitmap localBitmap = loader.loadImageInWorker(srcUri, new Size(MediaUtils.LOCAL_PREVIEW_DIM, MediaUtils.LOCAL_PREVIEW_DIM));
        if (localBitmap != null) {
            // try-with-resources closes the stream. The IOException is swallowed, so the job still
            // reports success without this thumbnail.
            try (OutputStream out = inter.getOutputStream(localSrcUri)) {
                localBitmap.compress(Bitmap.CompressFormat.PNG, 80, out);
            } catch (IOException ignored) {
            }
        }

        // A 5x5 pixel image written to the network thumbnail URI.
        Bitmap networkBitmap = loader.loadImageInWorker(srcUri, new Size(5, 5));
        if (networkBitmap != null) {
            try (OutputStream out = inter.getOutputStream(networkSrcUri)) {
                networkBitmap.compress(Bitmap.CompressFormat.PNG, 10, out);
            } catch (IOException ignored) {
            }
        }
    }
}
