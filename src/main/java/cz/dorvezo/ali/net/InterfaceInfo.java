/*
 * Holds a fixed description of one network interface: name, transport and underlying transport,
 * network handle, address with mask, and a NAT64 prefix with its length. Instances come from the
 * constructor or from Builder. Builder collects the same eight values through chained setters and
 * passes them to the constructor in build. All getters but getNetworkHandle, and toString, are
 * marked for JNI use.
 */
package cz.dorvezo.ali.net;

import cz.dorvezo.ali.JNI;

import java.net.InetAddress;
import java.util.Objects;

@SuppressWarnings("unused")
public class InterfaceInfo {
    private final String mName;
    private final NativeTransport mTransport;
    private final NativeTransport mUnderlyingTransport;
    private final long mNetworkHandle;
    private final InetAddress mAddress;
    private final short mMask;
    private final InetAddress mNat64Prefix;
    private final short mNat64PrefixLength;

    /**
     * Only name and address are checked. The transports and NAT64 prefix may be null, and the mask
     * and prefix length are stored without range checks.
     */
    public InterfaceInfo(String name, NativeTransport transport, NativeTransport underlyingTransport, long networkHandle, InetAddress address, short mask, InetAddress nat64Prefix, short nat64PrefixLength) {
        Objects.requireNonNull(name, "name must not be null");
        Objects.requireNonNull(address, "address must not be null");

        mName = name;
        mTransport = transport;
        mUnderlyingTransport = underlyingTransport;
        mNetworkHandle = networkHandle;
        mAddress = address;
        mMask = mask;
        mNat64Prefix = nat64Prefix;
        mNat64PrefixLength = nat64PrefixLength;
    }

    @JNI
    public String getName() {
        return mName;
    }

    @JNI
    public NativeTransport getTransport() {
        return mTransport;
    }

    @JNI
    public NativeTransport getUnderlyingTransport() {
        return mUnderlyingTransport;
    }

    /**
     * Not marked for JNI, unlike the other getters.
     */
    public long getNetworkHandle() {
        return mNetworkHandle;
    }

    @JNI
    public InetAddress getAddress() {
        return mAddress;
    }

    @JNI
    public short getMask() {
        return mMask;
    }

    @JNI
    public InetAddress getNat64Prefix() {
        return mNat64Prefix;
    }

    @JNI
    public short getNat64PrefixLength() {
        return mNat64PrefixLength;
    }

    @Override
    @JNI
    public String toString() {
        // Builds a one-line text form of all eight fields; null fields print as null.
        return "InterfaceInfo{" +
                "name='" + mName + '\'' +
                ", transport=" + mTransport +
                ", underlyingTransport=" + mUnderlyingTransport +
                ", networkHandle=" + mNetworkHandle +
                ", address=" + mAddress +
                ", mask=" + mMask +
                ", nat64Prefix=" + mNat64Prefix +
                ", nat64PrefixLength=" + mNat64PrefixLength +
                '}';
    }

    /**
     * Builder fields start at Java defaults: null references and zero for the handle, mask and
     * prefix length. Values never set reach the constructor as those defaults.
     */
    public static class Builder {
        private String mName;
        private NativeTransport mTransport;
        private NativeTransport mUnderlyingTransport;
        private long mNetworkHandle;
        private InetAddress mAddress;
        private short mMask;
        private InetAddress mNat64Prefix;
        private short mNat64PrefixLength;

        public Builder() {
        }

        /**
         * Each setter returns this, so calls can be chained, e.g. new
         * Builder().setName(n).setAddress(a).build().
         */
        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setTransport(NativeTransport transport) {
            mTransport = transport;
            return this;
        }

        public Builder setUnderlyingTransport(NativeTransport underlyingTransport) {
            mUnderlyingTransport = underlyingTransport;
            return this;
        }

        public Builder setNetworkHandle(long networkHandle) {
            mNetworkHandle = networkHandle;
            return this;
        }

        public Builder setAddress(InetAddress address) {
            mAddress = address;
            return this;
        }

        public Builder setMask(short mask) {
            mMask = mask;
            return this;
        }

        public Builder setNat64Prefix(InetAddress nat64Prefix) {
            mNat64Prefix = nat64Prefix;
            return this;
        }

        public Builder setNat64PrefixLength(short nat64PrefixLength) {
            mNat64PrefixLength = nat64PrefixLength;
            return this;
        }

        /**
         * Throws NullPointerException from the constructor if name or address was never set. A
         * builder can be reused, and each call makes a new instance from its current values.
         */
        public InterfaceInfo build() {
            return new InterfaceInfo(mName, mTransport, mUnderlyingTransport, mNetworkHandle, mAddress, mMask, mNat64Prefix, mNat64PrefixLength);
        }
    }
}
