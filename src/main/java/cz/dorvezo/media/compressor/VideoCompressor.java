/*
 * Re-encodes a video file to H.264 at one of four quality levels using the otaliastudios
 * Transcoder. A quality level sets both a maximum frame size and a bitrate cap. The cap is the
 * lower of a per-level limit and the source bitrate read through MediaMetadataRetriever.
 * compressVideo builds this strategy and then starts an asynchronous transcode whose outcome
 * reaches a VideoCompressionListener. Cancel and failure both map to onFailed, so callers see only
 * two outcomes.
 */
package cz.dorvezo.media.compressor;

import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.media.MediaUtil;
import cz.dorvezo.libsoftphone.media.compressors.CompressorFileParams;
import cz.dorvezo.libsoftphone.media.data.VideoProcessingParamsJNI;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Future;

public class VideoCompressor {

    private static final Log LOG = new Log(VideoCompressor.class);
    /**
     * Used only as the assumed source bitrate when the file reports none; it is not a floor
     * applied to computed targets.
     */
    private static final int MINIMUM_BITRATE = 100000; // 0.1 Mbps
    private static final String VIDEO_MIME_TYPE = "video/avc";

    /**
     * The dimensions in the comments match the bounds passed to DefaultVideoStrategy.atMost below.
     */
    public enum VideoQuality {
        LOW,    // 320 x 568
        MEDIUM, // 540 x 960
        HIGH,   // 1080 x 1920
        ORIGINAL
    }

    public interface VideoCompressionListener {
        void onCompleted();
        void onFailed();
    }

    /**
     * Maps the JNI quality value onto this class's own enum one to one.
     */
    public static class CompressionParams {
        public VideoQuality videoQuality;
        public CompressionParams(VideoProcessingParamsJNI videoCompressionParamsJNI) {
            switch (videoCompressionParamsJNI.videoQuality) {
                case Low:
                    videoQuality = VideoQuality.LOW;
                    break;
                case Medium:
                    videoQuality = VideoQuality.MEDIUM;
                    break;
                case High:
                    videoQuality = VideoQuality.HIGH;
                    break;
                case Original:
                    videoQuality = VideoQuality.ORIGINAL;
                    break;
            }
        }
    }

    /**
     * Returns the Future from Transcoder.transcode(); cancelling it leads to onTranscodeCanceled,
     * which this class reports as onFailed.
     */
    public Future<Void> compressVideo(final CompressorFileParams fileParams,
                                      final CompressionParams compressionParams,
                                      final VideoCompressionListener listener) throws IOException {

        // The strategy is resolved before the transcode starts, so a metadata failure throws
        // IOException and no listener callback runs.
        DefaultVideoStrategy videoStrategy = getVideoStrategy(fileParams.sourceFile, compressionParams.videoQuality);
        return Transcoder.into(fileParams.resultFile.getAbsolutePath())
                .addDataSource(fileParams.sourceFile.getAbsolutePath())
                .setVideoTrackStrategy(videoStrategy)
                .setListener(new TranscoderListener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                        LOG.debug("Transcoding progress: %f", progress);
                    }

                    @Override
                    public void onTranscodeCompleted(int successCode) {
                        LOG.debug("Transcoding completed: %d", successCode);
                        listener.onCompleted();
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        LOG.debug("Transcoding canceled");
                        listener.onFailed();
                    }

                    @Override
                    public void onTranscodeFailed(@NonNull Throwable exception) {
                        LOG.error("Transcoding failed: %s", exception);
                        listener.onFailed();
                    }
                })
                .transcode();
    }

    /**
     * Any error inside the retriever block, such as an unreadable source or a non-numeric bitrate
     * string from Integer.parseInt, is rethrown as IOException.
     */
    private DefaultVideoStrategy getVideoStrategy(File sourceFile, VideoQuality videoQuality) throws IOException {
        try {
            return MediaUtil.useMediaMetadataRetriever(retriever -> {
                retriever.setDataSource(sourceFile.getAbsolutePath());
                String sourceBitrateStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                // A missing bitrate falls back to 100000, and getTargetBitrate then caps the
                // target at 100000 for every quality.
                int sourceBitrate = sourceBitrateStr == null ? MINIMUM_BITRATE : Integer.parseInt(sourceBitrateStr);

                int targetBitrate = getTargetBitrate(sourceBitrate, videoQuality);
                return getVideoStrategyBuilder(videoQuality)
                        .bitRate(targetBitrate)
                        .mimeType(VIDEO_MIME_TYPE)
                        .build();
            });
        } catch (Exception e) {
            LOG.error("Transcoding Failed to get video strategy: %s", e);
            throw new IOException("Failed to get video strategy", e);
        }
    }

    /**
     * Caps the bitrate at 18, 6 or 1 times 1_048_576 bits per second; for example, an 8_000_000
     * source at MEDIUM gives min(8_000_000, 6_291_456) = 6_291_456. ORIGINAL keeps the source
     * bitrate.
     */
    private int getTargetBitrate(int sourceBitrate, VideoQuality videoQuality) {
        switch (videoQuality) {
            case HIGH: return Math.min(sourceBitrate, 18_874_368);
            case MEDIUM: return Math.min(sourceBitrate, 6_291_456);
            case LOW: return Math.min(sourceBitrate, 1_048_576);
            default:
                return sourceBitrate;
        }
    }

    /**
     * Frame bounds are given as (shorter, longer) sizes; ORIGINAL uses a plain Builder that sets
     * no size bound here.
     */
    private @NonNull DefaultVideoStrategy.Builder getVideoStrategyBuilder(@NonNull VideoQuality videoQuality) {
        switch (videoQuality) {
            case HIGH: return DefaultVideoStrategy.atMost(1080, 1920);
            case MEDIUM: return DefaultVideoStrategy.atMost(540, 960);
            case LOW: return DefaultVideoStrategy.atMost(320, 568);
            default:
                return new DefaultVideoStrategy.Builder();
        }
    }
}
