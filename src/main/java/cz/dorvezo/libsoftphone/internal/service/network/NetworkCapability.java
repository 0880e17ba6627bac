package cz.dorvezo.libsoftphone.internal.service.network;

import android.net.NetworkCapabilities;

import androidx.annotation.Nullable;

import java.util.EnumSet;

/**
 * The Android network capabilities this SDK cares about.
 */
public enum NetworkCapability {
    Internet(NetworkCapabilities.NET_CAPABILITY_INTERNET);

    private final int mAndroidCapability;

    NetworkCapability(int androidCapability) {
        mAndroidCapability = androidCapability;
    }

    /**
     * @return the capabilities of interest that are present; empty when capabilities is null
     */
    public static EnumSet<NetworkCapability> fromNetworkCapabilities(@Nullable NetworkCapabilities capabilities) {
        EnumSet<NetworkCapability> result = EnumSet.noneOf(NetworkCapability.class);
        if (capabilities == null) {
            return result;
        }
        for (NetworkCapability capability : values()) {
            if (capabilities.hasCapability(capability.mAndroidCapability)) {
                result.add(capability);
            }
        }
        return result;
    }
}
