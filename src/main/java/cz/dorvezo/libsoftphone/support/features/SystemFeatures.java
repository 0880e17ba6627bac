/*
 * Checks whether four Android telephony system services (subscription, telecom, telephony and
 * eUICC managers) actually work on the device, and hands them out only when they do. The public
 * static has* methods go through the lazily created singleton to the synchronized
 * hasSystemService. On the first call for each service, that method fills a shared map by
 * dispatching to the matching detector, and later calls reuse the stored answer whatever Context
 * they pass. Each get* method runs its has* check first. On a negative result it logs an error and
 * returns null, otherwise it returns whatever the detector's getService yields, which can still be
 * null.
 */
package cz.dorvezo.libsoftphone.support.features;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.euicc.EuiccManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import cz.dorvezo.ali.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * This class makes sure that certain "system services" do in fact work on the given system.
 * The result of the detection is cached per service.
 */
public final class SystemFeatures {
	private static final Log LOG = new Log(SystemFeatures.class);

	/**
	 * The JVM initialises this holder class on the first getInstance call, so INSTANCE is created
	 * lazily and exactly once, even when threads race.
	 */
	private static final class InstanceHolder {
		private static final SystemFeatures INSTANCE = new SystemFeatures();
	}

	/**
	 * Cache keys; detectSystemService maps each constant to one detector field.
	 */
	private enum SystemService {
		SubscriptionManager,
		TelecomManager,
		TelephonyManager,
		EuiccManager;
	}

	public static SystemFeatures getInstance() {
		return SystemFeatures.InstanceHolder.INSTANCE;
	}

	/**
	 * Plain HashMap, touched only inside the synchronized hasSystemService. A stored false is
	 * never re-detected for the life of the process.
	 */
	private final Map<SystemService, Boolean> mServiceAvailabilityMap = new HashMap<>();

	private final SystemServiceDetector<SubscriptionManager> mSubscriptionManagerDetector =
			new SubscriptionManagerDetector();

	private final SystemServiceDetector<TelecomManager> mTelecomManagerDetector =
			new TelecomManagerDetector();

	private final SystemServiceDetector<TelephonyManager> mTelephonyManagerDetector =
			new TelephonyManagerDetector();

	private final SystemServiceDetector<EuiccManager> mEuiccManagerDetector =
			new EuiccManagerDetector();

	private SystemFeatures() {
		// no-op
	}

	/**
	 * The lock makes concurrent first calls run detection once and keeps the HashMap consistent.
	 * Only the first caller's Context is used for detection.
	 */
	private synchronized boolean hasSystemService(
			final Context context, final SystemService systemService) {

		return mServiceAvailabilityMap
				.computeIfAbsent(systemService, type -> detectSystemService(context, type))
				.booleanValue();
	}

	/**
	 * Runs inside computeIfAbsent. The boxed result is never null, so an entry is always stored. A
	 * constant without a case would be cached as false.
	 */
	private Boolean detectSystemService(final Context context, final SystemService systemService) {
		boolean found = false;
		switch (systemService) {
			case TelecomManager:
				found = mTelecomManagerDetector.hasSystemService(context);
				break;
			case TelephonyManager:
				found = mTelephonyManagerDetector.hasSystemService(context);
				break;
			case SubscriptionManager:
				found = mSubscriptionManagerDetector.hasSystemService(context);
				break;
			case EuiccManager:
				found = mEuiccManagerDetector.hasSystemService(context);
				break;
		}
		LOG.debug("Service " + systemService + " detected: " + found);
		return found;
	}

	public static boolean hasTelecomManager(final Context context) {
		return getInstance().hasSystemService(context, SystemService.TelecomManager);
	}

	public static boolean hasTelephonyManager(final Context context) {
		return getInstance().hasSystemService(context, SystemService.TelephonyManager);
	}

	public static boolean hasSubscriptionManager(final Context context) {
		return getInstance().hasSystemService(context,
				SystemService.SubscriptionManager);
	}

	public static boolean hasEuiccManager(final Context context) {
		return getInstance().hasSystemService(context,
				SystemService.EuiccManager);
	}

	@Nullable
	public static TelecomManager getTelecomManager(final Context context) {
		// Detection and the returned service both come from the detector, so getService runs again
		// here even when the cached answer is true.
		if (!hasTelecomManager(context)) {
			LOG.error("TelecomManager is not available on this device.");
			return null;
		}
		return getInstance().mTelecomManagerDetector.getService(context);
	}

	@Nullable
	public static TelecomManager getTelecomManagerWithReadPhoneStatePermission(
			final Context context) {
		if (!hasTelecomManager(context)) {
			LOG.error("TelecomManager is not available on this device.");
			return null;
		}
		// The permission is checked on every call and not cached, because the user can grant or
		// revoke it while the app runs.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			LOG.error("READ_PHONE_STATE permission is not granted.");
			return null;
		}
		return getInstance().mTelecomManagerDetector.getService(context);
	}

	@Nullable
	public static TelephonyManager getTelephonyManager(final Context context) {
		if (!hasTelephonyManager(context)) {
			LOG.error("TelephonyManager is not available on this device.");
			return null;
		}
		return getInstance().mTelephonyManagerDetector.getService(context);
	}

	@Nullable
	public static SubscriptionManager getSubscriptionManager(final Context context) {
		if (!hasSubscriptionManager(context)) {
			LOG.error("SubscriptionManager is not available on this device.");
			return null;
		}
		return getInstance().mSubscriptionManagerDetector.getService(context);
	}

	@Nullable
	public static EuiccManager getEuiccManager(final Context context) {
		if (!hasEuiccManager(context)) {
			LOG.error("EuiccManager is not available on this device.");
			return null;
		}
		return getInstance().mEuiccManagerDetector.getService(context);
	}
}
