package cz.dorvezo.libsoftphone.video;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import androidx.annotation.Nullable;

/**
 * Picks the platform codec for a MIME type. Encoders must be hardware ones; decoders prefer
 * hardware and fall back to any decoder of the type.
 */
final class CodecSelector {
    private CodecSelector() {
    }

    /**
     * @return the first hardware encoder supporting mimeType, or null
     */
    @Nullable
    static MediaCodecInfo getEncoder(String mimeType) {
        return find(mimeType, true, true);
    }

    /**
     * @return a hardware decoder for mimeType if there is one, else any decoder of it, or null
     */
    @Nullable
    static MediaCodecInfo getDecoder(String mimeType) {
        MediaCodecInfo hardware = find(mimeType, false, true);
        return hardware != null ? hardware : find(mimeType, false, false);
    }

    @Nullable
    private static MediaCodecInfo find(String mimeType, boolean encoder, boolean hardwareOnly) {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (info.isEncoder() != encoder) {
                continue;
            }
            if (hardwareOnly && !isHardware(info)) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return info;
                }
            }
        }
        return null;
    }

    private static boolean isHardware(MediaCodecInfo info) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return info.isHardwareAccelerated();
        }
        String name = info.getName().toLowerCase(java.util.Locale.ROOT);
        // Software codecs of the platform are named OMX.google.* and c2.android.*.
        return !name.startsWith("omx.google.") && !name.startsWith("c2.android.");
    }
}
