/*
 * Opens a content URI given as a string through the application's ContentResolver and returns an
 * InputStream, or null when nothing can be read. A ParcelFileDescriptor.AutoCloseInputStream that
 * reports zero available bytes is read fully into memory and replaced by a ByteArrayInputStream.
 * Any other stream is returned as it was opened, and every Throwable is logged and turned into
 * null.
 */
package cz.dorvezo.libsoftphone.internal;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

final class NativeContentProvider
{
    private static final Log LOG = new Log(NativeContentProvider.class);

    private NativeContentProvider()
    {
    }

    @JNI
    private static InputStream resolveContentUri(String uriString)
    {
        try
        {
            Uri uri = Uri.parse(uriString);
            final InputStream input = AndroidUtil.getContext().getApplicationContext().getContentResolver().openInputStream(uri);
            if (input == null)
            {
                return null;
            }
            else if (input.available() == 0 && input instanceof ParcelFileDescriptor.AutoCloseInputStream)
            {
                // copy the whole content into memory and hand out an ordinary stream over it
                final ByteArrayOutputStream os = new ByteArrayOutputStream();
                final byte[] buffer = new byte[4096]; // 4 kB
                int bytesRead;
                try
                {
                    while ((bytesRead = input.read(buffer, 0, buffer.length)) != -1)
                    {
                        os.write(buffer, 0, bytesRead);
                    }
                }
                finally
                {
                    // Closing in finally releases the descriptor even when a read throws, and that
                    // exception then reaches the outer catch.
                    input.close();
                }

                os.flush();
                final byte[] bytes = os.toByteArray();
                os.close();
                if (bytes.length == 0)
                {
                    // Content of zero bytes yields null, the same result as when no stream could
                    // be opened.
                    return null;
                }
                return new ByteArrayInputStream(bytes);
            }
            else
            {
                // The caller owns this stream and must close it.
                return input;
            }

        }
        catch (Throwable e)
        {
            LOG.error("Failed to resolve content URI %s\n%s", uriString, e.getMessage());
            return null;
        }
    }
}
