package cz.dorvezo.libsoftphone.internal.util;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.Log;

/**
 * Logs the app standby bucket the system has put the application in.
 */
public final class StandbyBucketUtil {
    private static final Log LOG = new Log(StandbyBucketUtil.class);

    private StandbyBucketUtil() {
    }

    /**
     * Logs the current standby bucket (API 28+; older releases have none).
     *
     * @param context any context of the application
     * @param onlyIfRestricted when true, only buckets below "active" and "working set" are logged
     */
    public static void logCurrentStandbyBucket(@NonNull Context context, boolean onlyIfRestricted) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        final UsageStatsManager usageStatsManager = context.getSystemService(UsageStatsManager.class);
        if (usageStatsManager == null) {
            return;
        }
        final int bucket = usageStatsManager.getAppStandbyBucket();
        if (onlyIfRestricted && bucket <= UsageStatsManager.STANDBY_BUCKET_WORKING_SET) {
            return;
        }
        LOG.info("App standby bucket: " + bucketName(bucket));
    }

    @NonNull
    private static String bucketName(int bucket) {
        switch (bucket) {
            case UsageStatsManager.STANDBY_BUCKET_ACTIVE:
                return "active";
            case UsageStatsManager.STANDBY_BUCKET_WORKING_SET:
                return "working set";
            case UsageStatsManager.STANDBY_BUCKET_FREQUENT:
                return "frequent";
            case UsageStatsManager.STANDBY_BUCKET_RARE:
                return "rare";
            case 45: // STANDBY_BUCKET_RESTRICTED, API 30
                return "restricted";
            default:
                return "unknown (" + bucket + ")";
        }
    }
}
