/*
 * Turns an Android NetworkCapabilities into the set of transports it reports, testing each
 * constant's Android transport number in turn.
 */
package cz.dorvezo.libsoftphone.internal.service.network;

import android.net.NetworkCapabilities;

import androidx.annotation.Nullable;

import java.util.EnumSet;

/**
 * Transports of an Android network, unwrapped from its {@link NetworkCapabilities}.
 */
public enum NetworkTransportType {
    /**
     * Each constant wraps one NetworkCapabilities transport constant; fromNetworkCapabilities
     * loops over values(), so a constant added here is reported with no other change.
     */
    Cellular(NetworkCapabilities.TRANSPORT_CELLULAR),
    WiFi(NetworkCapabilities.TRANSPORT_WIFI),
    Bluetooth(NetworkCapabilities.TRANSPORT_BLUETOOTH),
    Ethernet(NetworkCapabilities.TRANSPORT_ETHERNET),
    VPN(NetworkCapabilities.TRANSPORT_VPN),
    WifiAware(NetworkCapabilities.TRANSPORT_WIFI_AWARE),
    LoWPAN(NetworkCapabilities.TRANSPORT_LOWPAN),
    USB(NetworkCapabilities.TRANSPORT_USB),
    Thread(NetworkCapabilities.TRANSPORT_THREAD);

    private final int mAndroidTransport;

    NetworkTransportType(int androidTransport) {
        mAndroidTransport = androidTransport;
    }

    /**
     * @return the transports the capabilities report; empty when capabilities is null
     */
    public static EnumSet<NetworkTransportType> fromNetworkCapabilities(@Nullable NetworkCapabilities capabilities) {
        EnumSet<NetworkTransportType> result = EnumSet.noneOf(NetworkTransportType.class);
        if (capabilities == null) {
            return result;
        }
        // A network can report several transports at once, e.g. capabilities with both
        // TRANSPORT_WIFI and TRANSPORT_VPN yield {WiFi, VPN}; the EnumSet keeps declaration order.
        for (NetworkTransportType type : values()) {
            if (capabilities.hasTransport(type.mAndroidTransport)) {
                result.add(type);
            }
        }
        return result;
    }
}
