package cz.dorvezo.libsoftphone.internal;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.Optional;

import cz.dorvezo.ali.Log;
import cz.dorvezo.libsoftphone.internal.oem.OEMPermission;

/**
 * Access to permissions that MIUI keeps outside the Android permission model.
 */
public final class XiaomiUtil
{
	private static final Log LOG = new Log(XiaomiUtil.class);

	/**
	 * The MIUI security app that owns the auto-start list.
	 */
	private static final String SECURITY_CENTER_PACKAGE = "com.miui.securitycenter";
	private static final String AUTOSTART_ACTIVITY = "com.miui.permcenter.autostart.AutoStartManagementActivity";

	/**
	 * MIUI permissions, each backed by an app op that exists only on MIUI.
	 */
	public enum MIUIPermission implements OEMPermission
	{
		AUTO_START(10008);

		private final int mOp;

		MIUIPermission(int op)
		{
			mOp = op;
		}

		public int getOp()
		{
			return mOp;
		}
	}

	private XiaomiUtil()
	{
	}

	/**
	 * Reads the app op of the permission for this app. Empty when the state can't be read, which
	 * is the case on any system other than MIUI, or when the mode is neither allowed nor ignored.
	 */
	@NonNull
	public static Optional<Boolean> checkMIUIPermission(@NonNull Context context, @NonNull MIUIPermission permission)
	{
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		if (appOps == null)
			return Optional.empty();

		try
		{
			// The int-op variant is hidden API, so it is looked up at run time.
			Method checkOp = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
			Object result = checkOp.invoke(appOps, permission.getOp(), Process.myUid(), context.getPackageName());
			if (!(result instanceof Integer))
				return Optional.empty();

			int mode = (Integer) result;
			if (mode == AppOpsManager.MODE_ALLOWED)
				return Optional.of(true);
			if (mode == AppOpsManager.MODE_IGNORED)
				return Optional.of(false);
			return Optional.empty();
		}
		catch (Exception e)
		{
			LOG.debug("Cannot read MIUI permission %s: %s", permission, e);
			return Optional.empty();
		}
	}

	/**
	 * The intent that opens the MIUI auto-start list, or empty when no activity on this device
	 * handles it.
	 */
	@NonNull
	public static Optional<Intent> getIntentForAutostartMenu(@NonNull Context context)
	{
		Intent intent = new Intent()
			.setComponent(new ComponentName(SECURITY_CENTER_PACKAGE, AUTOSTART_ACTIVITY))
			.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PackageManager packageManager = context.getPackageManager();
		if (packageManager == null || intent.resolveActivity(packageManager) == null)
			return Optional.empty();

		return Optional.of(intent);
	}
}
