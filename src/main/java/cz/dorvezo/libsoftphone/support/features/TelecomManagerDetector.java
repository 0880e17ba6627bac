package cz.dorvezo.libsoftphone.support.features;

import android.content.Context;
import android.telecom.TelecomManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Returns null unless the service exists and answers a basic call without throwing.
 */
class TelecomManagerDetector implements SystemServiceDetector<TelecomManager> {

	@Nullable
	@Override
	public TelecomManager getService(final Context context) {
		try {
			final TelecomManager telecomManager = ContextCompat.getSystemService(context, TelecomManager.class);
			if (telecomManager == null) {
				return null;
			}
			// Probe the service; a broken implementation throws here. The result is discarded.
			telecomManager.getDefaultDialerPackage();
			return telecomManager;
		} catch (Throwable ignored) {
			return null;
		}
	}
}
