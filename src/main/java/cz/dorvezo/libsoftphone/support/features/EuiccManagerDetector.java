/*
 * Gives hasSystemService either a usable EuiccManager or null. It gates on the platform version
 * first, then looks up the manager and checks isEnabled.
 */
package cz.dorvezo.libsoftphone.support.features;

import android.content.Context;
import android.os.Build;
import android.telephony.euicc.EuiccManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Returns null unless the service exists (API 28+), is enabled and answers without throwing.
 */
class EuiccManagerDetector implements SystemServiceDetector<EuiccManager> {

	@Nullable
	@Override
	public EuiccManager getService(final Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return null;
		}
		try {
			final EuiccManager euiccManager = ContextCompat.getSystemService(context, EuiccManager.class);
			if (euiccManager == null || !euiccManager.isEnabled()) {
				return null;
			}
			return euiccManager;
		} catch (Throwable ignored) {
			return null;
		}
	}
}
