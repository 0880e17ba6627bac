package cz.dorvezo.libsoftphone.internal.service.network;

import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Value object: the with* methods never modify this instance. Fields left null mean "not known
 * yet" and are exposed as Optional.
 */
public final class NetworkProps {
    private final Network mNetwork;
    private EnumSet<NetworkTransportType> mTransportTypes = null;
    private EnumSet<NetworkCapability> mCapabilities = null;
    private NetworkCapabilities mNetworkCapabilities = null;
    private LinkProperties mLinkProperties = null;
    private Integer mMaxMsToLive = null;
    private Boolean mBlocked = null;
    private boolean mLost = false;

    /**
     * Create new NetworkProps for the given android network
     */
    public NetworkProps(Network network) {
        mNetwork = network;
    }

    /**
     * Copy constructor used by the builder functions, copies all fields.
     *
     * @param other The network props to be copied
     */
    private NetworkProps(NetworkProps other) {
        // Shallow copy: the EnumSets and Android objects are shared by reference between copies,
        // not cloned.
        mNetwork = other.mNetwork;
        mTransportTypes = other.mTransportTypes;
        mCapabilities = other.mCapabilities;
        mNetworkCapabilities = other.mNetworkCapabilities;
        mLinkProperties = other.mLinkProperties;
        mMaxMsToLive = other.mMaxMsToLive;
        mBlocked = other.mBlocked;
        mLost = other.mLost;
    }

    // Getters

    /**
     * @return the Android network of this set of network properties
     */
    public Network getNetwork() {
        return mNetwork;
    }

    /**
     * @return the network's transport types if non-empty optional
     */
    public Optional<EnumSet<NetworkTransportType>> getTransportTypes() {
        return Optional.ofNullable(mTransportTypes);
    }

    /**
     * @return the network's capabilities if non-empty optional
     */
    public Optional<EnumSet<NetworkCapability>> getNetworkCapabilities() {
        return Optional.ofNullable(mCapabilities);
    }

    /**
     * @return The android types of network capabilities if non-empty optional
     */
    public Optional<NetworkCapabilities> getAndroidNetworkCapabilities() {
        return Optional.ofNullable(mNetworkCapabilities);
    }

    /**
     * @return the network's link properties if non-empty optional
     */
    public Optional<LinkProperties> getLinkProperties() {
        return Optional.ofNullable(mLinkProperties);
    }

    /**
     * @return the maximum number of ms before this network is expected to be lost if the value is non-empty optional
     */
    public Optional<Integer> getMaxMsToLive() {
        return Optional.ofNullable(mMaxMsToLive);
    }

    /**
     * @return the networks blocked status if non-empty optional and the network knows about the status.
     */
    public Optional<Boolean> getBlocked() {
        return Optional.ofNullable(mBlocked);
    }

    // Builder functions

    /**
     * Creates a new immutable NetworkProps with new android network capabilities properties
     *
     * @param newNetworkCapabilities new network capabilities.
     * @return New NetworkProps
     */
    public NetworkProps withNewNetworkCapabilities(NetworkCapabilities newNetworkCapabilities) {
        NetworkProps copy = new NetworkProps(this);
        // The following unwraps the transport types from the android capabilities.
        copy.mTransportTypes = NetworkTransportType.fromNetworkCapabilities(newNetworkCapabilities);
        // The following unwraps the network capabilities of which we care of the android capabilities.
        copy.mCapabilities = NetworkCapability.fromNetworkCapabilities(newNetworkCapabilities);
        copy.mNetworkCapabilities = newNetworkCapabilities;
        return copy;
    }

    /**
     * Creates a new immutable NetworkProps with new android link properties
     *
     * @param newLinkProperties new android link properties
     * @return New NetworkProps
     */
    public NetworkProps withNewLinkProperties(LinkProperties newLinkProperties) {
        NetworkProps copy = new NetworkProps(this);
        copy.mLinkProperties = newLinkProperties;
        return copy;
    }

    /**
     * Creates a new immutable NetworkProps with new blocked values
     *
     * @param blocked new blocked bit (true -> blocked)
     * @return New NetworkProps
     */
    public NetworkProps withNewBlockedStatus(boolean blocked) {
        NetworkProps copy = new NetworkProps(this);
        // Sets the new bit indicating the new blocked status of this network.
        copy.mBlocked = blocked;
        return copy;
    }

    /**
     * Creates a new immutable NetworkProps indicating the maximum time to live before the network disconnects.
     *
     * @param newMaxTimeToLive new maximum time to live
     * @return New NetworkProps
     */
    public NetworkProps withNewLoosing(int newMaxTimeToLive) {
        // The value is stored as milliseconds and shown by toString as "loosing in <n>ms".
        NetworkProps copy = new NetworkProps(this);
        copy.mMaxMsToLive = newMaxTimeToLive;
        return copy;
    }

    /**
     * Creates a new immutable NetworkProps indicating that the network is lost.
     *
     * @return New NetworkProps
     */
    public NetworkProps withNewLost() {
        NetworkProps copy = new NetworkProps(this);
        // Nothing ever sets this back to false; once lost, every later copy stays lost.
        copy.mLost = true;
        return copy;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("NetworkProps: ");
        // A lost network prints only "lost", even if other fields are still set.
        if (mLost) {
            return builder.append("lost").toString();
        }
        getBlocked().ifPresent(blocked -> builder.append("blocked:").append(blocked).append(" "));
        getNetworkCapabilities().ifPresent(caps -> builder.append("caps:").append(caps).append(" "));
        getTransportTypes().ifPresent(types -> builder.append("transport:").append(types).append(" "));
        getAndroidNetworkCapabilities().ifPresent(androidCaps -> builder
                .append("up:").append(androidCaps.getLinkUpstreamBandwidthKbps()).append("kBps")
                .append(" down:").append(androidCaps.getLinkDownstreamBandwidthKbps()).append("kBps")
                .append(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? " str:" + androidCaps.getSignalStrength() + "dBm" : "")
                .append(" "));
        getLinkProperties().ifPresent(androidLink -> {
            builder.append("link");
            builder.append(" iface:").append(androidLink.getInterfaceName());
            builder.append(" addrs:").append(androidLink.getLinkAddresses().stream().map(LinkAddress::toString).collect(Collectors.joining(",")));
            builder.append(" dom:").append(androidLink.getDomains());
            // The DHCP server address is read only on R and newer, and only when one is known.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Inet4Address dhcpServer = androidLink.getDhcpServerAddress();
                if (dhcpServer != null) {
                    builder.append(" dhcp:").append(dhcpServer);
                }
            }
            builder.append(" route:").append(androidLink.getRoutes().stream().map(route -> {
                StringBuilder routeBuilder = new StringBuilder();
                // A default route prints as "default" instead of its destination, e.g.
                // "default-via-<gateway>-dev-wlan0".
                if (route.isDefaultRoute()) {
                    routeBuilder.append("default");
                } else {
                    routeBuilder.append(route.getDestination());
                }
                return routeBuilder.append("-via-")
                        .append(route.getGateway())
                        .append("-dev-")
                        .append(route.getInterface())
                        .toString();
            }).collect(Collectors.joining(",")));
            builder.append(" dns:").append(androidLink.getDnsServers().stream().map(InetAddress::toString).collect(Collectors.joining(",")));
            builder.append(" ");
        });
        getMaxMsToLive().ifPresent(maxTime -> builder.append("loosing in ").append(maxTime).append("ms").append(" "));
        // Each segment ends with a space, and this drops the last one. With no fields set, it
        // drops the space after the prefix, giving "NetworkProps:".
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    @Override
    public boolean equals(Object p) {
        if (this == p)
            return true;
        if (!(p instanceof NetworkProps))
            return false;
        NetworkProps other = (NetworkProps)p;
        // Compares the same fields that hashCode hashes; a new field must be added to both.
        return mLost == other.mLost &&
                mNetwork.equals(other.mNetwork) &&
                Objects.equals(mTransportTypes, other.mTransportTypes) &&
                Objects.equals(mCapabilities, other.mCapabilities) &&
                Objects.equals(mNetworkCapabilities, other.mNetworkCapabilities) &&
                Objects.equals(mLinkProperties, other.mLinkProperties) &&
                Objects.equals(mMaxMsToLive, other.mMaxMsToLive) &&
                Objects.equals(mBlocked, other.mBlocked);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mNetwork, mTransportTypes, mCapabilities, mNetworkCapabilities, mLinkProperties, mMaxMsToLive, mBlocked, mLost);
    }
}
