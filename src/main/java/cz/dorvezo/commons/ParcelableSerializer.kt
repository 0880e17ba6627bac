/*
 * Converts any Parcelable to a single Base64 string for kotlinx.serialization and back. serialize
 * writes the value into a pooled Parcel, marshals its bytes and encodes them as text, while
 * deserialize decodes the text, unmarshals it into a fresh Parcel and reads the object out.
 * Subclasses only fix the type T.
 */
package cz.dorvezo.commons

import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

abstract class ParcelableSerializer<T : android.os.Parcelable> : KSerializer<T> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("android.os.Parcelable", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: T) {
        val parcel = Parcel.obtain()
        try {
            // writeParcelable stores the class name ahead of the fields, which lets readParcelable
            // rebuild the right class later.
            parcel.writeParcelable(value, 0)
            val parcelString = Base64.encodeToString(parcel.marshall(), Base64.DEFAULT)
            encoder.encodeString(parcelString)
        } finally {
            parcel.recycle()
        }
    }

    override fun deserialize(decoder: Decoder): T {
        val byteArray = Base64.decode(decoder.decodeString(), Base64.DEFAULT)
        val parcel = Parcel.obtain()
        try {
            parcel.unmarshall(byteArray, 0, byteArray.size)
            // unmarshall leaves the read position at the end of the data, so it is moved back to
            // zero before reading.
            parcel.setDataPosition(0)
            @Suppress("UNCHECKED_CAST")
            return parcel.readParcelable<Parcelable>(javaClass.classLoader)!! as T
        } finally {
            parcel.recycle()
        }
    }
}
