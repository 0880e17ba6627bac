package cz.dorvezo.libsoftphone.support.features;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Finds a system service and tells whether it is really usable on this device.
 */
interface SystemServiceDetector<T> {
	/**
	 * @return the service, or null when it is missing or broken
	 */
	@Nullable
	T getService(Context context);

	default boolean hasSystemService(Context context) {
		return getService(context) != null;
	}
}
