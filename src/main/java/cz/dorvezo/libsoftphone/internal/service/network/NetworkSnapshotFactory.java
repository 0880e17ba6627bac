/*
 * Turns the ConnectivityManager's current networks into one NetworkSnapshot of interface entries
 * and DNS servers. Networks are visited active-first. A network contributes only if it is
 * connected and has link properties, an interface name, a supported transport and, for cellular,
 * internet capability. Each such network adds one InterfaceInfo per non-link-local address, extra
 * entries for 464XLAT route gateways, and its DNS servers. NAT64 prefix and route data come
 * through LinkPropertiesReflect, so they are absent where the platform lacks them. A failure skips
 * a single network, while an unexpected failure elsewhere yields an empty snapshot.
 */
package cz.dorvezo.libsoftphone.internal.service.network;

import android.net.ConnectivityManager;
import android.net.IpPrefix;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;

import cz.dorvezo.ali.Log;
import cz.dorvezo.ali.net.InterfaceInfo;
import cz.dorvezo.ali.net.NativeTransport;
import cz.dorvezo.ali.net.NetworkStateObserver;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/**
 * Builds the network snapshots.
 */
public final class NetworkSnapshotFactory {
    private static final Log LOG = NetworkLog.createLog(NetworkSnapshotFactory.class);
    /**
     * NAT64 prefix lengths accepted, in bits. Any other length is logged and dropped, but the
     * address itself is still kept.
     */
    private static final List<Integer> VALID_NAT64_PREFIX_LENGTHS = List.of(32, 40, 48, 56, 64, 96);

    private NetworkSnapshotFactory() {}

    static private List<Network> getCurrentNetworks(ConnectivityManager cm) {
        try {
            // Arrays.asList gives a fixed-size list, so reordering needs the ArrayList copy below.
            // For example, networks [A, B, C] with C active become [C, A, B]. If there is no
            // active network or it is not listed, the order is left as returned.
            List<Network> networks = Arrays.asList(cm.getAllNetworks());
            Network active = cm.getActiveNetwork();
            if (active != null && networks.contains(active)) {
                // Put the currently active network first.
                List<Network> sorted = new ArrayList<>(networks);
                sorted.remove(active);
                sorted.add(0, active);
                return sorted;
            }
            return networks;
        } catch (Exception e) {
            // A failure here yields no networks, so the snapshot is built with no interfaces.
            LOG.warning("Failed to get networks: %s", e);
            return new ArrayList<>();
        }
    }

    /**
     * VPN outranks every other transport; the physical transport beneath it is recovered
     * separately with getTransportsIgnoringVPN.
     */
    private static NativeTransport collapseNetworkTransport(EnumSet<NetworkTransportType> transportTypes) {
        if (transportTypes.contains(NetworkTransportType.VPN)) {
            return NativeTransport.VPN;
        }
        return getTransportsIgnoringVPN(transportTypes);
    }

    private static NativeTransport getTransportsIgnoringVPN(EnumSet<NetworkTransportType> transportTypes) {
        // The WiFi group comes first, then the cable group, then cellular, so {WiFi, Cellular}
        // gives WiFi. Null means no supported transport, and the caller then drops the network.
        if (transportTypes.contains(NetworkTransportType.WiFi) ||
                transportTypes.contains(NetworkTransportType.WifiAware) ||
                transportTypes.contains(NetworkTransportType.LoWPAN) ||
                transportTypes.contains(NetworkTransportType.Bluetooth)) {
            return NativeTransport.WiFi;
        }
        if (transportTypes.contains(NetworkTransportType.Ethernet) ||
                transportTypes.contains(NetworkTransportType.USB) ||
                transportTypes.contains(NetworkTransportType.Thread)) {
            return NativeTransport.Cable;
        }
        if (transportTypes.contains(NetworkTransportType.Cellular)) {
            return NativeTransport.Cellular;
        }
        return null;
    }

    /**
     * Builds a network snapshot from the current state of the Android systems networks.
     * This method does not inflict any side effects on the system.
     * It mostly reads the current network state and adapts it to the working format of this particular SDK.
     *
     * @param connectivityManager An instance of connectivity manager.
     * @return fully networking state representation.
     */
    public static NetworkSnapshot buildNetworkSnapshot(ConnectivityManager connectivityManager) {
        try {
            var networkSnapshotBuilder = new NetworkSnapshot.Builder();

            // Every skip below uses continue, so one bad network never stops the rest from being
            // added.
            for (var network : getCurrentNetworks(connectivityManager)) {
                NetworkInfo androidNetworkInfo = null;
                try {
                    androidNetworkInfo = connectivityManager.getNetworkInfo(network);
                } catch (Exception e) {
                    LOG.warning("Ignoring network " + network + " with exception: %s", e);
                    continue;
                }

                if (androidNetworkInfo == null || !androidNetworkInfo.isConnected()) {
                    LOG.debug("Ignoring disconnected network " + androidNetworkInfo);
                    continue;
                }

                // These null defaults are placeholders only; every path that leaves them null
                // continues before they are read.
                EnumSet<NetworkCapability> capabilities = null;
                EnumSet<NetworkTransportType> transportTypes = null;
                LinkProperties linkProperties = null;
                try {
                    linkProperties = connectivityManager.getLinkProperties(network);
                    if (linkProperties == null) {
                        LOG.warning("Ignoring network " + androidNetworkInfo + " with null link properties");
                        continue;
                    }

                    // The capabilities are fetched twice, once for each conversion. An exception
                    // from either call skips the network.
                    capabilities = NetworkCapability.fromNetworkCapabilities(connectivityManager.getNetworkCapabilities(network));
                    transportTypes = NetworkTransportType.fromNetworkCapabilities(connectivityManager.getNetworkCapabilities(network));
                } catch (Exception e) {
                    LOG.warning("Ignoring network " + androidNetworkInfo + " with exception: %s", e);
                    continue;
                }

                String networkInterfaceName = linkProperties.getInterfaceName();
                if (networkInterfaceName == null) {
                    LOG.warning("Ignoring unknown network + " + androidNetworkInfo);
                    continue;
                }

                var collapsedTransport = collapseNetworkTransport(transportTypes);
                if (collapsedTransport == null) {
                    LOG.debug("Ignoring network " + androidNetworkInfo + " with unsupported transport " + transportTypes);
                    continue;
                }

                // The check is on the collapsed transport, so a VPN running over cellular is kept
                // even without internet capability.
                if (collapsedTransport == NativeTransport.Cellular && !capabilities.contains(NetworkCapability.Internet)) {
                    LOG.debug("Ignoring mobile network without internet capability: " + androidNetworkInfo);
                    continue;
                }

                // Set only for VPN networks, to the transport beneath; for example, {VPN,
                // Cellular} yields VPN with underlying Cellular. It stays null if the VPN lists no
                // other supported transport.
                NativeTransport activeUnderlyingTransport = null;
                if (collapsedTransport == NativeTransport.VPN) {
                    activeUnderlyingTransport = getTransportsIgnoringVPN(transportTypes);
                }

                // The same handle is attached to every entry from this network.
                var networkHandle = network.getNetworkHandle();

                InetAddress nat64Address = null;
                // A zero length means no NAT64 prefix; the check below requires a positive length.
                short nat64PrefixLength = 0;
                {
                    IpPrefix prefix = LinkPropertiesReflect.getNat64Prefix(linkProperties);
                    if (prefix != null) {
                        nat64Address = prefix.getAddress();
                    }
                    if (prefix != null) {
                        nat64PrefixLength = (short) prefix.getPrefixLength();
                    }
                }

                List<LinkAddress> linkAddressList = linkProperties.getLinkAddresses();
                for (LinkAddress address : linkAddressList) {
                    InetAddress addr = address.getAddress();

                    // Ignore link-local addresses
                    if (addr.isLinkLocalAddress()) {
                        continue;
                    }

                    var builder = new InterfaceInfo.Builder()
                            .setName(networkInterfaceName)
                            .setTransport(collapsedTransport)
                            .setUnderlyingTransport(activeUnderlyingTransport)
                            .setNetworkHandle(networkHandle)
                            .setAddress(addr)
                            .setMask((short) address.getPrefixLength());

                    // The prefix is attached only to IPv6 addresses, and only when the prefix is
                    // IPv6 too. For 64:ff9b::/96, length 96 is in the list and both values are
                    // set. A length such as 80 is logged, and the entry is added without them.
                    if (addr instanceof Inet6Address && nat64Address instanceof Inet6Address && nat64PrefixLength > 0) {
                        if (VALID_NAT64_PREFIX_LENGTHS.contains((int) nat64PrefixLength)) {
                            builder
                                    .setNat64Prefix(nat64Address)
                                    .setNat64PrefixLength(nat64PrefixLength);
                        } else {
                            LOG.warning("Ignoring NAT64 prefix with unexpected length %d for interface %s", nat64PrefixLength, networkInterfaceName);
                        }
                    }
                    var interfaceInfo = builder.build();
                    networkSnapshotBuilder.addNetworkInterface(interfaceInfo);
                }

                // When the platform lacks getAllRoutes, the reflective call returns an empty list
                // and nothing is added here. These entries carry the gateway as their address and
                // set no mask or NAT64 fields.
                for (RouteInfo route : LinkPropertiesReflect.getAllRoutes(linkProperties)) {
                    if (NetworkStateObserver.is464XLATAddress(route.getGateway())) {
                        // Gateway is a 464XLAT address, add it as an interface
                        networkSnapshotBuilder.addNetworkInterface(new InterfaceInfo.Builder()
                                .setName(route.getInterface())
                                .setTransport(collapsedTransport)
                                .setUnderlyingTransport(activeUnderlyingTransport)
                                .setNetworkHandle(networkHandle)
                                .setAddress(route.getGateway())
                                .build());
                    }
                }

                // DNS servers are passed to the builder in visiting order, so the active network's
                // servers are passed first.
                networkSnapshotBuilder.addNameServers(linkProperties.getDnsServers());
            }

            var networkSnapshot = networkSnapshotBuilder.build();
            LOG.info("Built network snapshot: " + networkSnapshot);
            return networkSnapshot;
        } catch (Exception e) {
            // Anything thrown outside the per-network handlers discards the partial builder and
            // returns a snapshot built from two empty lists.
            LOG.warning("Failed to build network snapshot: %s", e);
            return new NetworkSnapshot(new ArrayList<>(), new ArrayList<>());
        }
    }
}
