/*
 * Holds the network state at one moment, the usable interfaces and the DNS servers, as lists that
 * cannot be modified. A Builder gathers interfaces one at a time and name servers in batches,
 * dropping nulls and repeats. build() copies both lists into a new snapshot, so the same Builder
 * can keep collecting without changing snapshots it already built.
 */
package cz.dorvezo.libsoftphone.internal.service.network;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.JNI;
import cz.dorvezo.ali.net.InterfaceInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The state of the networks at one moment: the usable interfaces and the DNS servers.
 */
public final class NetworkSnapshot {
    private final List<InterfaceInfo> mNetworkInterfaces;
    private final List<InetAddress> mNameServers;

    public NetworkSnapshot(@NonNull List<InterfaceInfo> networkInterfaces, @NonNull List<InetAddress> nameServers) {
        // Copying before wrapping detaches the snapshot from the caller's list, so a later add on
        // the Builder never shows up here, and callers of the getters cannot modify it.
        mNetworkInterfaces = Collections.unmodifiableList(new ArrayList<>(networkInterfaces));
        mNameServers = Collections.unmodifiableList(new ArrayList<>(nameServers));
    }

    @JNI
    @NonNull
    public List<InterfaceInfo> getNetworkInterfaces() {
        return mNetworkInterfaces;
    }

    @JNI
    @NonNull
    public List<InetAddress> getNameServers() {
        return mNameServers;
    }

    @NonNull
    @Override
    public String toString() {
        return "NetworkSnapshot{interfaces=" + mNetworkInterfaces + ", nameServers=" + mNameServers + '}';
    }

    /**
     * Collects interfaces and name servers; a name server already added is not added again.
     */
    public static final class Builder {
        private final List<InterfaceInfo> mNetworkInterfaces = new ArrayList<>();
        private final List<InetAddress> mNameServers = new ArrayList<>();

        public Builder addNetworkInterface(@NonNull InterfaceInfo interfaceInfo) {
            mNetworkInterfaces.add(interfaceInfo);
            return this;
        }

        public Builder addNameServers(@NonNull Collection<InetAddress> nameServers) {
            for (InetAddress server : nameServers) {
                // Keeps first-seen order and skips nulls; contains compares with equals, so adding
                // [a, b] and then [b, c] gives [a, b, c].
                if (server != null && !mNameServers.contains(server)) {
                    mNameServers.add(server);
                }
            }
            return this;
        }

        @NonNull
        public NetworkSnapshot build() {
            return new NetworkSnapshot(mNetworkInterfaces, mNameServers);
        }
    }
}
