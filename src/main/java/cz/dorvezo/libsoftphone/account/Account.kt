package cz.dorvezo.libsoftphone.account

import cz.dorvezo.libsoftphone.config.Key

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * Homogeneous representation of an account.
 */
public interface Account {
    /**
     * Unique account identifier.
     */
    public val id: String

    /**
     * State flow signalling whether the account is enabled.
     */
    public val enabled: StateFlow<Boolean>

    /**
     * State flow emitting the account's props as a map of [BasicProp]s.
     */
    public val props: StateFlow<Map<String, BasicProp>>

    /**
     * Subset of properties of an account that the consumers interact with.
     */
    public interface BasicProp {
        /**
         * Property key.
         */
        public val key: String

        /**
         * Priority of the property.
         */
        public val priority: Int

        /**
         * Source layer of the property.
         */
        public val source: String

        /**
         * Raw string value of the property.
         */
        public val value: String
    }

    /**
     * Typed property of an account that the consumers interact with.
     */
    public interface Prop<T> {
        /**
         * Property key.
         */
        public val key: String

        /**
         * Priority of the property.
         */
        public val priority: Int

        /**
         * Source layer of the property.
         */
        public val source: String

        /**
         * Typed value of the property.
         */
        public val value: T
    }

    /**
     * Flow of the prop identified by [key].
     */
    public fun <T> getProp(key: Key<T>): Flow<Prop<T>>

    /**
     * Current value of the prop identified by [key].
     */
    public fun <T> getCurrentProp(key: Key<T>): Prop<T>
}
