/*
 * Builds and configures a hardware video encoder from a VideoCallConfig. createCodec looks up an
 * encoder for the config's MIME type through CodecSelector, then creates and resets it. It then
 * configures it in encode mode with the MediaFormat from createMediaFormat. That format carries
 * the chosen color format, a bitrate halfway between the config's minimum and maximum, the
 * preferred frame rate and a key-frame interval. The computed optimal bitrate appears only in the
 * debug log and is never set on the format.
 */
package cz.dorvezo.libsoftphone.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import cz.dorvezo.ali.Log;

import java.io.IOException;

import org.webrtc.VideoLogProvider;

public class EncoderFactory {
    private final Log LOG = VideoLogProvider.createLog(this);

    public MediaCodec createCodec(VideoCallConfig config) {
        // A null result means no encoder exists for this MIME type, and it is turned into an
        // IllegalStateException rather than returned.
        MediaCodecInfo videoCodecInfo = CodecSelector.getEncoder(config.mimeType);

        if (videoCodecInfo == null) {
            throw new IllegalStateException("Could not find hw encoder of type: " + config.mimeType);
        }

        MediaCodec codec = null;
        try {
            codec = MediaCodec.createByCodecName(videoCodecInfo.getName());
        } catch (IOException e) {
            throw new IllegalStateException("Failed to create video encoder " + videoCodecInfo.getName(), e);
        }

        // Puts the freshly created codec into its uninitialized state before configure is called.
        codec.reset();

        MediaFormat format = createMediaFormat(config, videoCodecInfo);
        LOG.info("Creating " + format.toString());

        try {
            // Passes no output surface and no crypto; the encode flag makes this an encoder
            // configuration.
            codec.configure(format, null, null,
                            MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (RuntimeException e) {
            // On a configure failure the codec is released before rethrowing so it is not left
            // open. Release errors are swallowed so the configure failure is the cause that gets
            // reported.
            try {
                codec.release();
            } catch (Exception e1) {
            }
            throw new IllegalStateException("Failed to configure video encoder " + videoCodecInfo.getName(), e);
        }

        return codec;
    }

    /**
     * Scans the encoder's color formats and returns COLOR_FormatSurface as soon as it appears.
     * Otherwise it returns YUV420Flexible if any entry offered it, and -1 if none did. The error
     * is logged whenever no surface format was found.
     */
    private int getColorFormat(String mimeType, MediaCodecInfo videoCodecInfo) {

        MediaCodecInfo.CodecCapabilities capabilities = videoCodecInfo.getCapabilitiesForType(mimeType);

        int cDefault = -1;
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int color = capabilities.colorFormats[i];

            if (MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface == color) {
                return MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface;
            }

            if (MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible == color) {
                cDefault = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
            }
        }

        LOG.error("Could not use COLOR_FormatSurface! The app will most likely crash soon because of this!!!");

        return cDefault;
    }

    private MediaFormat createMediaFormat(VideoCallConfig config, MediaCodecInfo codecInfo) {

        LOG.info("Creating codec for config:\n" + config.toString());

        MediaFormat format = MediaFormat.createVideoFormat(config.mimeType, config.size.getWidth(), config.size.getHeight());

        int colorFormat = getColorFormat(config.mimeType, codecInfo);
        if (colorFormat == -1) {
            LOG.fail("Could not find suitable colorFormat for codec!");
        }


        // Worked example: a min of 1,000,000 and a max of 3,000,000 give 2,000,000 bits/s, which
        // is logged as 250 kilobytes.
        int avgBitrate = (config.minBitrate + config.maxBitrate) / 2;
        int bitrateOptimal = calculateOptimalBitrateBitsPerSecond(config);

        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        LOG.debug("Choosing encoder bitrate %d bits, which is %d kilobytes, optimal would be %d kilobytes",
                avgBitrate, bitsToKiloBytes(avgBitrate), bitsToKiloBytes(bitrateOptimal));
        format.setInteger(MediaFormat.KEY_BIT_RATE, avgBitrate);

        format.setInteger(MediaFormat.KEY_FRAME_RATE, config.preferredFps);
        // A key-frame interval of zero or below in the config falls back to 5 seconds.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                config.keyFrameIntervalSeconds > 0
                        ? config.keyFrameIntervalSeconds
                        : 5); // in seconds

        return format;
    }

    private int bitsToKiloBytes(int bits) {
        // Divides by 8 and then by 1000 with integer truncation, so 2,000,000 bits becomes 250.
        return bits / 8 / 1000;
    }

    /**
     * Works in kilobits per second and multiplies by 1000 at the end. For a size equal to
     * 1920x1080 at 30 fps: 2000 + 270 * 15 = 6050, giving 6,050,000. Any other size scales with
     * pixel count. For 1280x720 at 15 fps the frame-rate term is zero, so 0.0019467 * 921600
     * truncates to 1794, giving 1,794,000.
     */
    private int calculateOptimalBitrateBitsPerSecond(VideoCallConfig config) {
        final int FPS_BASELINE = 15;
        int bitrate;

        int fpsBrateAdjusted = config.preferredFps - FPS_BASELINE;
        int pixelCount = config.size.getWidth() * config.size.getHeight();

        if (config.size.equals(new VideoSize(1920, 1080))) {
            bitrate = 2000 + 270 * fpsBrateAdjusted;
        } else {
            bitrate = (int)(0.0019467 * pixelCount + fpsBrateAdjusted * 0.00013 * pixelCount);
        }

        return bitrate * 1000;
    }
}
