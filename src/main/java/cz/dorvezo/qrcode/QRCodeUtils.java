/*
 * Shared QR scanner constants and helpers: broadcast and extra keys, the minimum delay between
 * reported codes, a check for ML Kit availability and short feedback sounds. isQRScannerAvailable
 * tries to create the barcode client and treats IllegalStateException as unavailable. playSound
 * plays an acknowledge or error clip from raw resources only when the ringer is in normal mode. It
 * releases the MediaPlayer when playback completes or fails, and it always closes the resource
 * descriptor.
 */
package cz.dorvezo.qrcode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.google.mlkit.vision.barcode.BarcodeScanning;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Log;
import cz.dorvezo.gui.R;

import java.io.IOException;

/**
 * QRCodeUtils contain various QR code related functions
 */
public class QRCodeUtils
{
    private static final Log LOG = new Log(QRCodeUtils.class);

    /**
     * Prefixed with the application id so the action name is unique to this app.
     */
    public static final String SCANNED_QR_CODE = AndroidUtil.getApplicationId() + ".SCANNED_QR_CODE";

    public static final String QR_CODES = "qrcodes";

    public static final String QRCODE_RESULT = "qrcode";

    /**
     * QRCodeActivity drops a different code found less than two seconds after the last reported
     * one.
     */
    public static final long MIN_DELAY_BETWEEN_CODES_IN_MS = 2000;

    /**
     * true if QR scanner provided by underlying Google Mobile Services is available
     */
    public static boolean isQRScannerAvailable()
    {
        try
        {
            // Only used to probe for an exception; the created client is discarded.
            BarcodeScanning.getClient();
            return true;
        }
        catch (IllegalStateException e)
        {
            return false;
        }
    }

    public static void playSound(boolean success)
    {
        // True plays the acknowledge clip and false plays the error clip.
        int resource = success ? R.raw.qr_ack : R.raw.qr_error;
        playSound(resource);
    }

    private static void playSound(int resource)
    {
        AudioManager audioManager = (AudioManager) AndroidUtil.getSystemService(Context.AUDIO_SERVICE);
        final int ringerMode = audioManager.getRingerMode();

        // Silent and vibrate modes produce no sound at all.
        if (ringerMode != AudioManager.RINGER_MODE_NORMAL)
            return;

        // The descriptor is needed only for setDataSource and is closed in the finally block.
        AssetFileDescriptor afd = AndroidUtil.getResources().openRawResourceFd(resource);
        MediaPlayer player = null;
        try
        {
            player = new MediaPlayer();
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .build();
            player.setAudioAttributes(attrs);
            player.prepare();
            player.setLooping(false);
            // Playback does not loop, so the completion callback runs once and releases the
            // player.
            player.setOnCompletionListener(MediaPlayer::release);
            player.start();
        }
        catch (IOException | IllegalStateException e)
        {
            // Playback errors are only logged; the player is released if it was created, and the
            // caller is not told.
            LOG.error("Error while playing sound: " + e.getMessage());
            // No sound is not a disaster.
            if (player != null)
                player.release();
        }
        finally
        {
            try
            {
                afd.close();
            }
            catch (IOException e)
            {
                LOG.error("Error while closing sound descriptor: " + e.getMessage());
            }
        }
    }
}
