package cz.dorvezo.ali.net;

import androidx.annotation.Nullable;

import java.net.Inet4Address;
import java.net.InetAddress;

public final class NetworkStateObserver {
    private NetworkStateObserver() {
    }

    /**
     * True for addresses of the 464XLAT range 192.0.0.0/29 (RFC 7335), used by the CLAT
     * interface on IPv6-only networks.
     */
    public static boolean is464XLATAddress(@Nullable InetAddress address) {
        if (!(address instanceof Inet4Address)) return false;
        final byte[] b = address.getAddress();
        return (b[0] & 0xff) == 192 && (b[1] & 0xff) == 0 && (b[2] & 0xff) == 0 && (b[3] & 0xff) < 8;
    }
}
