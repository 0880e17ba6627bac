package cz.dorvezo.libsoftphone.support.features;

import android.content.Context;
import android.telephony.SubscriptionManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Returns null unless the service exists and answers a basic call without throwing.
 */
class SubscriptionManagerDetector implements SystemServiceDetector<SubscriptionManager> {

	@Nullable
	@Override
	public SubscriptionManager getService(final Context context) {
		try {
			final SubscriptionManager subscriptionManager = ContextCompat.getSystemService(context, SubscriptionManager.class);
			if (subscriptionManager == null) {
				return null;
			}
			// Probe the service; a broken implementation throws here. The result is discarded.
			SubscriptionManager.getDefaultSubscriptionId();
			return subscriptionManager;
		} catch (Throwable ignored) {
			return null;
		}
	}
}
