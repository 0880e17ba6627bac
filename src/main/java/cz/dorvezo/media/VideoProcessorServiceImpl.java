/*
 * Runs video compression jobs on a background executor and reports each outcome to the caller on
 * the main thread. compressVideo creates a temporary .mp4 output, hands the work to
 * VideoCompressor and returns a Disposable that can cancel the job. The transcode Future only
 * exists once the executor task has run, so the task and the Disposable share an AtomicReference
 * and an AtomicBoolean. Together these let a cancel that happens before or after the Future exists
 * still stop the transcode. Stopping the service disposes the shared executor.
 */
package cz.dorvezo.media;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.sm.ServiceImpl;
import cz.dorvezo.ali.sm.ServiceResolver;
import cz.dorvezo.commons.Disposable;
import cz.dorvezo.libsoftphone.filestorage.FileUtil;
import cz.dorvezo.libsoftphone.media.MediaProcessExecutor;
import cz.dorvezo.libsoftphone.media.MediaUtil;
import cz.dorvezo.libsoftphone.media.VideoProcessorService;
import cz.dorvezo.libsoftphone.media.compressors.CompressorFileParams;
import cz.dorvezo.libsoftphone.media.data.MediaInfoJNI;
import cz.dorvezo.libsoftphone.media.data.MediaProcessingResultData;
import cz.dorvezo.libsoftphone.media.data.OnMediaProcessingResult;
import cz.dorvezo.libsoftphone.media.data.VideoProcessingParamsJNI;
import cz.dorvezo.libsoftphone.support.SDKServices;
import cz.dorvezo.media.compressor.VideoCompressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class VideoProcessorServiceImpl extends ServiceImpl<SDKServices.Service> implements VideoProcessorService {

    private static final Log LOG = new Log(VideoProcessorServiceImpl.class);

    /**
     * One executor serves every job this service starts and is disposed only when the service
     * stops.
     */
    private final MediaProcessExecutor mExecutor = new MediaProcessExecutor();

    @Override
    public void acquireDependencies(ServiceResolver<SDKServices.Service> serviceResolver) {
        // no dependencies
    }

    @Override
    public void onServiceStopped() {
        // Jobs queued after disposal depend on MediaProcessExecutor's own handling, which this
        // class does not guard against.
        mExecutor.dispose();
    }

    /**
     * Returns at once; the result arrives later through onResult, and a cancelled transcode also
     * ends with a failure result.
     */
    @Override
    public Disposable compressVideo(@NonNull MediaInfoJNI mediaInfo, @NonNull VideoProcessingParamsJNI params, @NonNull OnMediaProcessingResult onResult) {
        // The transcode future is set from the executor thread. A Disposable cancelled before it
        // is set marks the job cancelled, and the future is cancelled once it is set.
        final AtomicReference<Future<Void>> futureRef = new AtomicReference<>();
        final AtomicBoolean cancelled = new AtomicBoolean(false);

        // All file work runs here off the calling thread, and every outcome is posted back through
        // mainThreadHandler.
        mExecutor.execute((mainThreadHandler) -> {
            try {
                // The output is a fresh temporary file, so parallel jobs never share an output
                // path.
                File resultFile = File.createTempFile("compressed_", ".mp4");
                VideoCompressor compressor = new VideoCompressor();

                // Copies the source bytes into the temporary output before the transcoder is
                // pointed at that same file as its destination.
                FileUtil.copy(new FileInputStream(mediaInfo.sourceDescriptor.path), new FileOutputStream(resultFile));

                // The transcoder reads from the original source path and writes to resultFile.
                CompressorFileParams compressionParams = new CompressorFileParams(new File(mediaInfo.sourceDescriptor.path), resultFile);
                VideoCompressor.CompressionParams videoCompressionParams = new VideoCompressor.CompressionParams(params);

                // The display name is derived from the source path with an mp4 extension and
                // returned with the file on success.
                String generatedFileName = MediaUtil.generateFilenameWithExtension(mediaInfo.sourceDescriptor.path, "mp4");
                // Listener calls can come from the transcoder's threads, so each one is re-posted
                // to the main thread before onResult sees it.
                Future<Void> future = compressor.compressVideo(compressionParams, videoCompressionParams, new VideoCompressor.VideoCompressionListener() {
                    @Override
                    public void onCompleted() {
                        mainThreadHandler.post(() -> onResult.onResult(MediaProcessingResultData.success(resultFile, generatedFileName)));
                    }

                    @Override
                    public void onFailed() {
                        mainThreadHandler.post(() -> onResult.onResult(MediaProcessingResultData.failure()));
                    }
                });

                // The Future is published before cancelled is read, and the Disposable sets
                // cancelled before reading the Future, so a cancel that races with this point is
                // seen by at least one side.
                futureRef.set(future);
                if (cancelled.get()) {
                    future.cancel(true);
                }
            } catch (Exception e) {
                LOG.error("Failed to compress video %s", e);
                mainThreadHandler.post(() -> onResult.onResult(MediaProcessingResultData.failure()));
            }
        });

        // Cancelling is idempotent: it only sets a flag and cancels the Future if one already
        // exists.
        return Disposable.fromRunnable(() -> {
            cancelled.set(true);
            if (futureRef.get() != null) {
                futureRef.get().cancel(true);
            }
        });
    }
}
