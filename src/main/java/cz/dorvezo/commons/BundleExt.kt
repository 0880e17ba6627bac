/*
 * Turns an Android Bundle into a Map keyed by the bundle's keys, with one function per value type.
 * Each function reads every key with the matching typed getter through associateWith, so the map
 * keeps keySet's iteration order and an empty bundle gives an empty map. Every key must hold that
 * one type: the reference-typed variants apply !! to the getter's result, so a null or differently
 * typed value throws NullPointerException. The Parcelable and Serializable variants are inline
 * with a reified type so that its class can be handed to the getters.
 */
package cz.dorvezo.commons

import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.util.SparseArray

import androidx.core.os.BundleCompat

import java.io.Serializable
import java.util.ArrayList

/**
 * A stored null fails here just like a wrong type: a bundle with "a" → "x" and "b" → 3 throws on
 * "b".
 */
public fun Bundle.toStringMap(): Map<String, String> =
    keySet().associateWith { key -> getString(key)!! }

/**
 * Primitive getters never return null, so a mismatched key quietly maps to the default: a bundle
 * with "n" → 5 gives "n" → false here.
 */
public fun Bundle.toBooleanMap(): Map<String, Boolean> =
    keySet().associateWith { key -> getBoolean(key) }

public fun Bundle.toLongMap(): Map<String, Long> =
    keySet().associateWith { key -> getLong(key) }

public fun Bundle.toIntMap(): Map<String, Int> =
    keySet().associateWith { key -> getInt(key) }

public fun Bundle.toByteMap(): Map<String, Byte> =
    keySet().associateWith { key -> getByte(key) }

public fun Bundle.toShortMap(): Map<String, Short> =
    keySet().associateWith { key -> getShort(key) }

public fun Bundle.toFloatMap(): Map<String, Float> =
    keySet().associateWith { key -> getFloat(key) }

public fun Bundle.toDoubleMap(): Map<String, Double> =
    keySet().associateWith { key -> getDouble(key) }

public fun Bundle.toCharMap(): Map<String, Char> =
    keySet().associateWith { key -> getChar(key) }

public fun Bundle.toCharSequenceMap(): Map<String, CharSequence> =
    keySet().associateWith { key -> getCharSequence(key)!! }

public fun Bundle.toCharSequenceArrayMap(): Map<String, Array<CharSequence>> =
    keySet().associateWith { key -> getCharSequenceArray(key)!! }

public fun Bundle.toBundleMap(): Map<String, Bundle> =
    keySet().associateWith { key -> getBundle(key)!! }

public fun Bundle.toBinderMap(): Map<String, IBinder> =
    keySet().associateWith { key -> getBinder(key)!! }

public fun Bundle.toSizeMap(): Map<String, Size> =
    keySet().associateWith { key -> getSize(key)!! }

public fun Bundle.toSizeFMap(): Map<String, SizeF> =
    keySet().associateWith { key -> getSizeF(key)!! }

public inline fun <reified T : Parcelable> Bundle.toParcelableMap(): Map<String, T> =
    keySet().associateWith { BundleCompat.getParcelable(this, it, T::class.java)!! }

/**
 * T is passed as the element class to the getter, but the map values keep the getter's
 * Array<Parcelable> type.
 */
public inline fun <reified T : Parcelable> Bundle.toParcelableArrayMap(): Map<String, Array<Parcelable>> =
    keySet().associateWith { BundleCompat.getParcelableArray(this, it, T::class.java)!! }

public inline fun <reified T : Parcelable> Bundle.toParcelableArrayListMap(): Map<String, ArrayList<T>> =
    keySet().associateWith { BundleCompat.getParcelableArrayList(this, it, T::class.java)!! }

public inline fun <reified T : Parcelable> Bundle.toSparseParcelableArrayMap(): Map<String, SparseArray<T>> =
    keySet().associateWith { BundleCompat.getSparseParcelableArray(this, it, T::class.java)!! }

@Suppress("DEPRECATION")
public inline fun <reified T : Serializable> Bundle.toSerializableMap(): Map<String, Serializable> =
    keySet().associateWith {
        when {
            // From API 33 the class-checked getter is used; older releases read the value untyped,
            // and the cast to the reified T throws ClassCastException for another type. Both
            // branches leave the map typed as Serializable.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> this.getSerializable(it, T::class.java)!!
            else -> this.getSerializable(it)!! as T
        }
    }

public fun Bundle.toByteArrayMap(): Map<String, ByteArray> =
    keySet().associateWith { key -> getByteArray(key)!! }

public fun Bundle.toShortArrayMap(): Map<String, ShortArray> =
    keySet().associateWith { key -> getShortArray(key)!! }

public fun Bundle.toCharArrayMap(): Map<String, CharArray> =
    keySet().associateWith { key -> getCharArray(key)!! }

public fun Bundle.toIntArrayMap(): Map<String, IntArray> =
    keySet().associateWith { key -> getIntArray(key)!! }

/**
 * Array getters need the exact array type: an IntArray stored under a key makes getLongArray
 * return null, so !! throws.
 */
public fun Bundle.toLongArrayMap(): Map<String, LongArray> =
    keySet().associateWith { key -> getLongArray(key)!! }

public fun Bundle.toFloatArrayMap(): Map<String, FloatArray> =
    keySet().associateWith { key -> getFloatArray(key)!! }

public fun Bundle.toDoubleArrayMap(): Map<String, DoubleArray> =
    keySet().associateWith { key -> getDoubleArray(key)!! }

public fun Bundle.toBooleanArrayMap(): Map<String, BooleanArray> =
    keySet().associateWith { key -> getBooleanArray(key)!! }

public fun Bundle.toCharSequenceArrayListMap(): Map<String, ArrayList<CharSequence>> =
    keySet().associateWith { key -> getCharSequenceArrayList(key)!! }

public fun Bundle.toStringArrayListMap(): Map<String, ArrayList<String>> =
    keySet().associateWith { key -> getStringArrayList(key)!! }

/**
 * Values are lists of boxed Int, unlike the primitive IntArray values that toIntArrayMap produces.
 */
public fun Bundle.toIntegerArrayListMap(): Map<String, ArrayList<Int>> =
    keySet().associateWith { key -> getIntegerArrayList(key)!! }

/** Returns a copy of this bundle keeping only the keys for which [action] returns true. */
public fun Bundle.filter(action: (key: String, value: Bundle) -> Boolean): Bundle =
    Bundle(this).also { target ->
        keySet()
            .filterNot { action(it, this) }
            .forEach { target.remove(it) }
    }
