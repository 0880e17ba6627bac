/*
 * Supplies TelephonyManager for SystemFeatures. getService fetches the manager through
 * ContextCompat and returns it only after probe calls succeed, otherwise null.
 */
package cz.dorvezo.libsoftphone.support.features;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

class TelephonyManagerDetector implements SystemServiceDetector<TelephonyManager> {

	@Nullable
	@Override
	public TelephonyManager getService(final Context context) {
		final TelephonyManager telephonyManager;
		// Catching Throwable makes any failure in the lookup or in getPhoneType, Errors included,
		// count as no service.
		try {
			telephonyManager = ContextCompat.getSystemService(context, TelephonyManager.class);
			if (telephonyManager == null) {
				return null;
			}
			// Probe the service; a broken implementation throws here.
			telephonyManager.getPhoneType();
		} catch (Throwable ignored) {
			return null;
		}
		// isEmergencyNumber exists from API 29 (Q). Only UnsupportedOperationException is
		// tolerated; any other failure rejects the manager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			try {
				telephonyManager.isEmergencyNumber("123");
			} catch (UnsupportedOperationException ignored) {
				// The service is still usable without this API.
			} catch (Throwable ignored) {
				return null;
			}
		}
		return telephonyManager;
	}
}
