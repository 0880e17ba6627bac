/*
 * Turns an Intent into parcel bytes. If direct parcelling throws, it copies the Intent and
 * deep-copies its extras. removeNonMarshallable then prunes file descriptors, binders, containers
 * holding them and Parcelables that fail a trial parcel, and the copy is parcelled again.
 */
package cz.dorvezo.android.data.screen.routing

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.ParcelFileDescriptor
import android.os.Parcelable

fun Intent.marshall(): ByteArray {
	return try {
		marshallUnsafe(this)
	} catch (e: Throwable) {
		Intent(this).apply {
			// Because deepCopy runs first, the caller's Intent keeps its extras, and nested
			// Bundles are pruned only inside the copy.
			replaceExtras(extras?.deepCopy()?.removeNonMarshallable())
		}.let(::marshallUnsafe)
	}
}

private fun marshallUnsafe(parcelable: Parcelable): ByteArray {
	val parcel = Parcel.obtain()
	try {
		parcelable.writeToParcel(parcel, 0)
		return parcel.marshall()
	} finally {
		// Recycling in finally returns the parcel to the pool even when writeToParcel throws.
		parcel.recycle()
	}
}

private fun Bundle.removeNonMarshallable(): Bundle {
	// iterate over a snapshot, keys are removed while looping
	for (key in keySet().toList()) {
		when (val value = get(key)) {
			is Bundle -> value.removeNonMarshallable()
			null -> continue
			else -> if (value.isNonMarshallable()) {
				remove(key)
			}
		}
	}
	return this
}

private fun Any.isNonMarshallable(): Boolean {
	return when (this) {
		is ParcelFileDescriptor -> true
		is IBinder -> true
		is Array<*> -> any { it != null && it.isNonMarshallable() }
		is List<*> -> any { it != null && it.isNonMarshallable() }
		is Map<*, *> -> entries.any { (k, v) -> (k != null && k.isNonMarshallable()) || (v != null && v.isNonMarshallable()) }
		is Parcelable -> runCatching { marshallUnsafe(this@isNonMarshallable) }.isFailure
		else -> false
	}
}
