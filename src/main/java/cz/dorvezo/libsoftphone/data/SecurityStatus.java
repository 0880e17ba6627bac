package cz.dorvezo.libsoftphone.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Media security of a call, one {@link Stream} per media type, as the engine reports it in the
 * call's "security" transient.
 */
public class SecurityStatus {
    @NonNull
    public Stream audio = new Stream();
    @NonNull
    public Stream video = new Stream();

    /**
     * Whether the stream's media is encrypted.
     */
    public enum State {
        Unencrypted,
        Encrypted,
    }

    /**
     * How the stream's keys were agreed.
     */
    public enum KeyExchange {
        None,
        SDES,
        ZRTP,
        DTLS,
    }

    /**
     * Security of one media stream.
     */
    public static class Stream {
        @NonNull
        public State state = State.Unencrypted;
        @NonNull
        public KeyExchange keyExchange = KeyExchange.None;
        public boolean active;
        /**
         * Set only when the keys were agreed by ZRTP.
         */
        @Nullable
        public Zrtp zrtp;
        @NonNull
        public CipherSuite cipherSuite = new CipherSuite();
    }

    /**
     * The negotiated cipher suite; its description is shown to the user as is.
     */
    public static class CipherSuite {
        @NonNull
        public String description = "";
    }

    /**
     * ZRTP details of a stream.
     */
    public static class Zrtp {
        /**
         * The far end is a trusted man in the middle (a PBX).
         */
        public boolean mitm;
        /**
         * The short authentication string was confirmed before.
         */
        public boolean confirmInfoValid;
        @Nullable
        public String confirmInfoSas;
        /**
         * The SAS relayed by a trusted man in the middle, when there is one.
         */
        @Nullable
        public String confirmInfoFromMitmSas;
        @NonNull
        public Cache cache = new Cache();
    }

    /**
     * ZRTP cache entry of the peer; flags is a bit set kept by the engine.
     */
    public static class Cache {
        public int flags;
    }
}
