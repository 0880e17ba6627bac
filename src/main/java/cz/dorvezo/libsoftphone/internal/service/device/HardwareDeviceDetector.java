package cz.dorvezo.libsoftphone.internal.service.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

/**
 * Guesses from the hardware whether this device is a phone or a tablet. Each device type is
 * checked on its own, so both checks may report a match; the caller decides which one wins.
 */
public class HardwareDeviceDetector {

    /**
     * Smallest screen width, in dp, from which a screen counts as a tablet screen.
     */
    private static final int TABLET_SMALLEST_WIDTH_DP = 600;

    public enum DeviceType {
        Phone,
        Tablet
    }

    public enum DetectionResult {
        /** Every sign points to the device type. */
        Detected,
        /** Only some of the signs point to the device type. */
        PossiblyDetected,
        /** No sign points to the device type. */
        NotDetected;

        /**
         * Only a full match is certain; a partial match or no match leaves the type open.
         */
        public boolean areWeCertain() {
            return this == Detected;
        }
    }

    private final Context mContext;

    protected HardwareDeviceDetector(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    public static HardwareDeviceDetector create(@NonNull Context context) {
        return new HardwareDeviceDetector(context);
    }

    @NonNull
    public DetectionResult detectDevice(@NonNull DeviceType type) {
        boolean largeScreen = hasLargeScreenLayout();
        boolean wideScreen = hasTabletSmallestWidth();
        switch (type) {
            case Tablet:
                return combine(largeScreen, wideScreen);
            case Phone:
                return combine(hasVoiceTelephony(), !largeScreen && !wideScreen);
            default:
                throw new IllegalArgumentException("Unknown device type: " + type);
        }
    }

    private static DetectionResult combine(boolean first, boolean second) {
        if (first && second)
            return DetectionResult.Detected;
        if (first || second)
            return DetectionResult.PossiblyDetected;
        return DetectionResult.NotDetected;
    }

    private Configuration configuration() {
        return mContext.getResources().getConfiguration();
    }

    private boolean hasLargeScreenLayout() {
        int size = configuration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    private boolean hasTabletSmallestWidth() {
        int smallestWidth = configuration().smallestScreenWidthDp;
        return smallestWidth != Configuration.SMALLEST_SCREEN_WIDTH_DP_UNDEFINED
                && smallestWidth >= TABLET_SMALLEST_WIDTH_DP;
    }

    /**
     * A device that can place ordinary voice calls over a mobile network.
     */
    private boolean hasVoiceTelephony() {
        PackageManager pm = mContext.getPackageManager();
        if (pm == null || !pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY))
            return false;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE && tm.isVoiceCapable();
    }
}
