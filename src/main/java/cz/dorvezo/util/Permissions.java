/*
 * Decides whether a permission-denied snackbar is needed, picks its text and builds it with an
 * action that fits the permission's current status. The static block chooses a version-specific
 * helper once, by SDK level, and that helper supplies the bluetooth and notification permissions;
 * the other constants are fixed sets of manifest permissions. PermissionDeniedSnackBarBuilder
 * gathers a message, an action label with its runnable, and callbacks, then hands them all to
 * buildPermissionDeniedSnack. The message lookups compare a permission against these constants, so
 * a permission built elsewhere gets the generic text unless it equals one of them.
 */
package cz.dorvezo.util;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.google.android.material.snackbar.Snackbar;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.gui.R;
import cz.dorvezo.libsoftphone.internal.XiaomiUtil;
import cz.dorvezo.libsoftphone.internal.oem.OEMPermission;
import cz.dorvezo.libsoftphone.permission.ExactAlarmPermission;
import cz.dorvezo.libsoftphone.permission.OnPermissionResult;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncher;
import cz.dorvezo.libsoftphone.permission.PermissionRequestLauncherOwner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Permissions
{
	private static final Api24 API;

	static
	{
		// Api33 extends Api31, which extends Api24, so each newer helper keeps the older
		// overrides: on SDK 33 bluetooth comes from Api31 and notification from Api33. This block
		// must stay above the BLUETOOTH and NOTIFICATION fields, because static initializers run
		// top to bottom and those fields read API.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			API = new Api33();
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			API = new Api31();
		else
			API = new Api24();
	}

	/**
	 * True when the single manifest permission is not granted, meaning the snackbar should be
	 * shown.
	 */
	public static boolean shouldShowPermissionDeniedSnack(@NonNull Context context, @NonNull String permission)
	{
		return !Permission.check(context, permission);
	}

	/**
	 * True for any status other than granted, so both temporary and permanent denials ask for the
	 * snackbar.
	 */
	public static boolean shouldShowPermissionDeniedSnack(@NonNull Context context, Permission permission)
	{
		return !permission.checkCurrentStatus(context).isGranted();
	}

	/**
	 * @param callbacks   set of callbacks to add to the snackbar, or null
	 */
	public static Snackbar buildPermissionDeniedSnack(View parent, String message, String actionLabel, @Nullable  Runnable action, Set<Snackbar.Callback> callbacks)
	{
		// LENGTH_INDEFINITE keeps the snackbar up until it is dismissed or its action is used.
		Snackbar snackbar = Snackbar.make(parent, message, Snackbar.LENGTH_INDEFINITE);
		snackbar.getView()
			.setBackgroundColor(AndroidUtil.getColor(R.color.permission_snackbar));
		snackbar.setActionTextColor(AndroidUtil.getColor(R.color.actionbar_background_color));
		// With no action there is no button, and actionLabel is ignored.
		if (action != null)
			snackbar.setAction(actionLabel, v -> action.run());
		// The builder always passes a non-null set, possibly empty.
		if (callbacks != null)
		{
			callbacks.stream().forEach(snackbar::addCallback);
		}
		ViewUtil.applyFontToSnackbar(snackbar);
		return snackbar;
	}

	public static String getPermissionDeniedMessage(Context context, Permission permission)
	{

		// Checked in order and the first match wins; a permission matching none of the constants
		// gets the generic denied text.
		if (PHONE.equals(permission))
		{
			return context.getString(R.string.permission_phone_denied);
		}
		else if (CAMERA.equals(permission))
		{
			return context.getString(R.string.permission_camera_denied);
		}
		else if (CONTACT.equals(permission))
		{
			return context.getString(R.string.permission_contact_denied);
		}
		else if (MICROPHONE.equals(permission))
		{
			return context.getString(R.string.permission_microphone_denied);
		}
		else if (STORAGE.equals(permission))
		{
			return context.getString(R.string.permission_storage_denied);
		}
		else if (LOCATION.equals(permission))
		{
			return context.getString(R.string.permission_location_denied);
		}
		else if (CALENDAR.equals(permission))
		{
			return context.getString(R.string.permission_calendar_denied);
		}
		else if (DND.equals(permission))
		{
			return context.getString(R.string.permission_dnd_denied);
		}
		else if (BLUETOOTH.equals(permission))
		{
			return context.getString(R.string.permission_bluetooth_denied);
		}
		else if (NOTIFICATION.equals(permission))
		{
			return context.getString(R.string.permission_notification_denied);
		}
		else if (EXACT_ALARM.equals(permission))
		{
			return context.getString(R.string.permission_exact_alarm_denied);
		}

		return context.getString(R.string.permission_denied);
	}

	public static String getOEMPermissionDeniedMessage(Context context, OEMPermission permission)
	{
		// Only the MIUI autostart permission has its own text; every other OEM permission gets the
		// generic one.
		if (permission instanceof XiaomiUtil.MIUIPermission)
		{
			if (permission == XiaomiUtil.MIUIPermission.AUTO_START)
				return context.getString(R.string.oem_permission_autostart_desc);
		}
		return context.getString(R.string.permission_denied);
	}

	/**
	 * Each setter overwrites the previous value, so the last call wins; a message never set stays
	 * null when passed to Snackbar.make.
	 */
	public static final class PermissionDeniedSnackBarBuilder
	{
		private final Context mContext;
		private final View mParent;
		private String mMessage;
		private String mActionLabel;
		private Runnable mAction;
		/**
		 * A HashSet, so adding the same callback instance twice registers it once.
		 */
		private Set<Snackbar.Callback> mCallbacks = new HashSet<>();

		public PermissionDeniedSnackBarBuilder(Context context, View parent)
		{
			mContext = context;
			mParent = parent;
		}

		public PermissionDeniedSnackBarBuilder withMessage(String message)
		{
			mMessage = message;
			return this;
		}

		public PermissionDeniedSnackBarBuilder withMessage(@StringRes int message)
		{
			return withMessage(mContext.getString(message));
		}

		public PermissionDeniedSnackBarBuilder withMessageForPermission(Permission permission)
		{
			return withMessage(getPermissionDeniedMessage(mContext, permission));
		}

		public PermissionDeniedSnackBarBuilder withMessageForPermission(OEMPermission permission)
		{
			return withMessage(getOEMPermissionDeniedMessage(mContext, permission));
		}

		public PermissionDeniedSnackBarBuilder withAction(String label, Runnable action)
		{
			this.mActionLabel = label;
			this.mAction = action;
			return this;
		}

		public PermissionDeniedSnackBarBuilder withAction(@StringRes int label, Runnable action)
		{
			return withAction(mContext.getString(label), action);
		}

		public PermissionDeniedSnackBarBuilder withAction(Runnable action)
		{
			// Uses the grant string as the button label.
			return withAction(mContext.getString(R.string.grant), action);
		}

		public PermissionDeniedSnackBarBuilder withOpenSettingsAction()
		{
			// The action opens the app's settings screen through Util.showAppSettings.
			return withAction(R.string.settings, Util::showAppSettings);
		}

		public PermissionDeniedSnackBarBuilder withActionForPermission(PermissionRequestLauncherOwner launcherOwner, Permission permission, OnPermissionResult resultCallback)
		{
			PermissionRequestLauncher permissionRequestLauncher = launcherOwner.getPermissionRequestLauncher();

			// A permanent denial can only be undone in settings; a temporary one gets a grant
			// button only when canRequest allows a new system request; an already granted
			// permission leaves the builder unchanged, with no action.
			switch (permission.checkCurrentStatus(mContext))
			{
				case DeniedPermanently:
					return withOpenSettingsAction();
				case DeniedForNow:
				{
					if (canRequest(permissionRequestLauncher, permission))
						return withAction(R.string.grant, () -> permission.request(permissionRequestLauncher, resultCallback));
					else
						return withOpenSettingsAction();
				}
				case Granted:
					return this;
				default:
					// Reached only if the status enum gains a constant this switch does not
					// handle.
					throw new IncompatibleClassChangeError();
			}
		}

		private boolean canRequest(PermissionRequestLauncher permissionRequestLauncher, Permission permission)
		{
			// Collects the permission strings of this permission that are not currently granted.
			List<String> affirmations = Arrays.stream(permission.getPermissionStrings())
				.filter(s -> !Permission.check(mContext, s))
				.toList();

			// True when nothing is missing or the launcher says a rationale should be shown for at
			// least one missing string. Example: CONTACT with READ_CONTACTS granted and
			// WRITE_CONTACTS denied gives a list holding only WRITE_CONTACTS, and the result is
			// the launcher's rationale answer for it.
			return affirmations.isEmpty() || affirmations.stream().anyMatch(permissionRequestLauncher::shouldShowRequestPermissionRationale);
		}

		public PermissionDeniedSnackBarBuilder withActionForPermission(OEMPermission permission)
		{
			if (permission instanceof XiaomiUtil.MIUIPermission)
			{
				// When an intent for the autostart menu is available, the action starts it under
				// the default grant label; otherwise the action opens the app settings.
				if (permission == XiaomiUtil.MIUIPermission.AUTO_START)
					return XiaomiUtil.getIntentForAutostartMenu(mContext)
						.map(intent -> this.withAction(() -> mContext.startActivity(intent)))
						.orElseGet(this::withOpenSettingsAction);
			}
			return withOpenSettingsAction();
		}

		public PermissionDeniedSnackBarBuilder withMessageAndActionForPermission(PermissionRequestLauncherOwner launcherOwner, Permission permission, OnPermissionResult resultCallback)
		{
			// Action and message set separate fields, so calling them in either order gives the
			// same builder state.
			return withActionForPermission(launcherOwner, permission, resultCallback).withMessageForPermission(permission);
		}

		public PermissionDeniedSnackBarBuilder withMessageAndActionForPermission(OEMPermission permission)
		{
			return withActionForPermission(permission).withMessageForPermission(permission);
		}

		public PermissionDeniedSnackBarBuilder withCallback(Snackbar.Callback callback)
		{
			this.mCallbacks.add(callback);
			return this;
		}

		public Snackbar build()
		{
			// The builder's collected fields are passed unchanged to the static builder method.
			return buildPermissionDeniedSnack(mParent, mMessage, mActionLabel, mAction, mCallbacks);
		}

		public Snackbar buildAndShow()
		{
			// Shown at once and returned so the caller can dismiss it later.
			Snackbar snackbar = build();
			snackbar.show();
			return snackbar;
		}
	}

	public static final Permission CAMERA = Permission.fromStrings(Manifest.permission.CAMERA);
	public static final Permission CONTACT = Permission.fromStrings(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
	public static final Permission MICROPHONE = Permission.fromStrings(Manifest.permission.RECORD_AUDIO);
	public static final Permission PHONE = Permission.fromStrings(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
	public static final Permission STORAGE = Permission.fromStrings(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	public static final Permission LOCATION = Permission.fromStrings(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
	public static final Permission CALENDAR = Permission.fromStrings(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
	public static final Permission DND = Permission.fromStrings(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
	/**
	 * Depends on API being set by the static block above.
	 */
	public static final Permission BLUETOOTH = API.getBluetooth();
	public static final Permission NOTIFICATION = API.getNotification();
	public static final Permission EXACT_ALARM = new ExactAlarmPermission();

	static class Api24
	{
		protected Permission getBluetooth()
		{
			return Permission.fromStrings(Manifest.permission.BLUETOOTH);
		}

		protected Permission getNotification()
		{
			return Permission.alwaysGranted();
		}
	}

	static class Api31 extends Api24
	{
		@Override
		protected Permission getBluetooth()
		{
			return Permission.fromStrings(Manifest.permission.BLUETOOTH_CONNECT);
		}
	}

	static class Api33 extends Api31
	{
		@Override
		protected Permission getNotification()
		{
			return Permission.fromStrings(Manifest.permission.POST_NOTIFICATIONS);
		}
	}
}
