/*
 * Decodes an image chosen through a content Uri into a Bitmap so it can be scanned for QR codes;
 * errors are logged and reported as null.
 */
package cz.dorvezo.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public final class QRBitmapExtractor {

    private QRBitmapExtractor() {

    }

    private static final Log LOG = new Log(QRBitmapExtractor.class);


    /**
     * Returns null when the stream cannot be opened or read, and also when BitmapFactory cannot
     * decode the data.
     */
    public static Bitmap getBitmapFromImage(@NonNull Context context, @NonNull Uri uri) {
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)){
            return BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            LOG.error("Selected QR code file does not exists");
        } catch (IOException e) {
            LOG.error("Wrong QR. Unable to extract values");
        }
        return null;
    }
}
