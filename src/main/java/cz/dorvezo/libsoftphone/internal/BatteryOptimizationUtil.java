package cz.dorvezo.libsoftphone.internal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import cz.dorvezo.ali.AndroidUtil;

/**
 * Whether this app is exempt from battery optimizations, and the settings screens that change it.
 */
public class BatteryOptimizationUtil
{
	protected BatteryOptimizationUtil()
	{
	}

	/**
	 * True when the system no longer applies battery optimizations to this app.
	 */
	public static boolean isIgnoring()
	{
		Context context = AndroidUtil.getContext();
		PowerManager powerManager = context.getSystemService(PowerManager.class);
		return powerManager != null && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
	}

	/**
	 * The direct request dialog for this app when the app holds the permission for it and the
	 * system can show it; otherwise the general list, where the user has to find the app.
	 */
	@NonNull
	public static Intent getIgnoreIntent()
	{
		Context context = AndroidUtil.getContext();
		boolean canRequest = context.checkSelfPermission(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
			== PackageManager.PERMISSION_GRANTED;
		if (canRequest)
		{
			Intent request = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
				Uri.fromParts("package", context.getPackageName(), null));
			if (request.resolveActivity(context.getPackageManager()) != null)
				return request;
		}
		return getManageIntent();
	}

	/**
	 * The list of apps and their battery optimization state, where an exemption can also be
	 * taken back.
	 */
	@NonNull
	public static Intent getManageIntent()
	{
		return new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
	}
}
