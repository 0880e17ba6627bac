/*
 * Holds a ringer choice as two three-state values, one for vibrate and one for sound, with five
 * named presets. The Serializer stores a setting as a string of two digit characters. It reads
 * back that two-character form, the preset words, or an empty string, and falls back to defaults
 * on anything else.
 */
package cz.dorvezo.libsoftphone.preferences

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Class that represents the vibrate and sound configuration for ringer.
 * Each property of the class can have a value of [Value]
 */
@Serializable(with = RingerSetting.Serializer::class)
data class RingerSetting(
	val vibrate: Value,
	val sound: Value,
) {
	companion object {
		/**
		 * Deserializing an empty string yields this preset, but serializing it writes "11".
		 */
		val DEFAULT = RingerSetting(vibrate = Value.Default, sound = Value.Default)
		val SILENT = RingerSetting(vibrate = Value.No, sound = Value.No)
		val VIBRATE = RingerSetting(vibrate = Value.Yes, sound = Value.No)
		val LOUD = RingerSetting(vibrate = Value.No, sound = Value.Yes)
		val FULL = RingerSetting(vibrate = Value.Yes, sound = Value.Yes)
	}

	/**
	 * Maps boolean flags to explicit [Value.Yes] / [Value.No] values.
	 */
	constructor(vibrate: Boolean, sound: Boolean) : this(
		if (vibrate) Value.Yes else Value.No,
		if (sound) Value.Yes else Value.No,
	)

	/**
	 * These checks use data class equality, so RingerSetting(true, false).isVibrate() is true.
	 */
	fun isDefault() = this == DEFAULT
	fun isSilent() = this == SILENT
	fun isVibrate() = this == VIBRATE
	fun isLoud() = this == LOUD
	fun isFull() = this == FULL

	enum class Value {
		Default,
		Yes,
		No
	}

	object Serializer : KSerializer<RingerSetting> {
		override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("RingerSetting", PrimitiveKind.STRING)

		/**
		 * Writes vibrate then sound, so VIBRATE becomes "23" and FULL becomes "22".
		 */
		override fun serialize(encoder: Encoder, value: RingerSetting) {
			encoder.encodeString(
				"${serialize(value.vibrate)}${
					serialize(value.sound)
				}"
			)
		}

		/**
		 * Example: "21" gives vibrate Yes and sound Default, while a string of any other length,
		 * such as "abc", gives LOUD. Serialize never writes the preset words.
		 */
		override fun deserialize(decoder: Decoder): RingerSetting = when (val value = decoder.decodeString()) {
			"" -> DEFAULT
			"silent" -> SILENT
			"vibrate" -> VIBRATE
			"loud" -> LOUD
			"full" -> FULL
			else -> if (value.length == 2) RingerSetting(
				vibrate = deserializeRingerSetting(value[0]),
				sound = deserializeRingerSetting(value[1]),
			) else {
				// Default to loud profile on unknown input
				LOUD
			}
		}

		/**
		 * Each digit here must match the digit that deserializeRingerSetting reads back.
		 */
		private fun serialize(value: Value) = when (value) {
			Value.Default -> '1'
			Value.Yes -> '2'
			Value.No -> '3'
		}

		/**
		 * Example: an unknown character makes only its own half Default, so "92" gives vibrate
		 * Default and sound Yes.
		 */
		private fun deserializeRingerSetting(c: Char) = when (c) {
			'1' -> Value.Default
			'2' -> Value.Yes
			'3' -> Value.No
			// Default to [Value.Default] on unknown input.
			else -> Value.Default
		}
	}
}
