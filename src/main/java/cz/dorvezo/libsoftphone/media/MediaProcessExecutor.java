package cz.dorvezo.libsoftphone.media;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Runs media jobs one after another on a background thread. Each job gets the main-thread handler
 * to post its results with.
 */
public class MediaProcessExecutor {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    public void execute(@NonNull Consumer<Handler> job) {
        if (mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(() -> job.accept(mMainThreadHandler));
    }

    /**
     * Stops the running job and drops queued ones; later jobs are ignored.
     */
    public void dispose() {
        mExecutor.shutdownNow();
    }
}
