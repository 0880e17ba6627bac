package cz.dorvezo.reset

import java.util.Locale

/**
 * Class responsible for persisting and restoring keys.
 */
class BackupStore {
    /**
     * A null value keeps its key in the map but holds no data, and dump() leaves such keys out.
     */
    private val keys = mutableMapOf<String, String?>()

    /**
     * Adds data to be backed up.
     *
     * @param key     The key to be backed up.
     * @param value   The value to be backed up.
     * @param serializer Serializer for the value.
     * @param <T>     Type of value.
     * @return This instance of [BackupStore], allowing for method chaining.
     */
    fun <T> addKey(key: String, value: T?, serializer: BackupSerializer<T>) = apply {
        // A null value never reaches the serializer; it stores a null entry that replaces any
        // earlier value for the key.
        keys[key] = value?.let { serializer.serialize(it) }
    }

    /**
     * Gets data from the backup.
     *
     * @param key     The key to get data from.
     * @param serializer Serializer for the value.
     * @param <T>     Type of value.
     * @return The value associated with the given key, or null if there's no value.
     */
    fun <T> getKey(key: String, serializer: BackupSerializer<T>): T? {
        // A missing key and a key stored with a null value both return null, and the deserializer
        // only ever receives stored strings.
        return keys[key]?.let { serializer.deserialize(it) }
    }

    /**
     * Returns a map of all backed up data.
     *
     * @return A map of all backed up data.
     */
    fun dump(): Map<String, String> {
        // Null entries are dropped, so a key added with a null value does not survive a dump() and
        // load() round trip.
        return keys.mapNotNull { (key, value) ->
            value?.let { key to it }
        }.toMap()
    }

    /**
     * Loads data from a map into the backup.
     *
     * @param data The map of data to load into the backup.
     */
    fun load(data: Map<String, String>) {
        // Loading replaces the whole store, so keys absent from the data are lost.
        keys.clear()
        keys.putAll(data)
    }

    /**
     * Serializes and deserializes values for backup storage.
     *
     * @param <T> Type of value.
     */
    interface BackupSerializer<T> {
        /**
         * Serializes a value into a string.
         *
         * @param value The value to be serialized.
         * @return The serialized string.
         */
        fun serialize(value: T): String

        /**
         * Deserializes a value from a string.
         *
         * @param value The string to be deserialized.
         * @return The deserialized value.
         */
        fun deserialize(value: String): T
    }

    internal class LocaleSerializer : BackupSerializer<Locale> {
        override fun serialize(value: Locale): String {
            // Writes the BCP 47 tag, for example "en-US", which forLanguageTag reads back.
            return value.toLanguageTag()
        }

        override fun deserialize(value: String): Locale {
            return Locale.forLanguageTag(value)
        }
    }

    internal class LocaleListSerializer : BackupSerializer<List<Locale>> {

        private val localeSerializer = LocaleSerializer()

        override fun serialize(value: List<Locale>): String {
            // For example, [en-US, cs-CZ] becomes "en-US,cs-CZ", and an empty list becomes an
            // empty string.
            return value.joinToString(",") { localeSerializer.serialize(it) }
        }

        override fun deserialize(value: String): List<Locale> {
            // Splitting an empty string yields one element, so an empty string is read as an
            // empty list.
            if (value.isEmpty()) return emptyList()
            return value.split(",").map { localeSerializer.deserialize(it) }
        }
    }
}
