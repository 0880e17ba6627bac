package cz.dorvezo.softphone.media;

import android.net.Uri;

import java.util.List;

/**
 * Callbacks from the picker, camera and crop screens to the hosting screen; MediaActivity
 * implements them.
 */
public interface MediaProviderInterface {
    /**
     * feed media to parent
     */
    void onProvideMedia(List<Uri> uri);

    /**
     * send media to be cropped
     */
    void onCropRequested(Uri uri);

    /**
     * request resetting Provider UI
     */
    void onRetryProvider();

    /**
     * request finish of current capture activity without result, user has canceled process
     */
    void onDiscard();
}
