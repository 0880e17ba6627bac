/*
 * Decides whether the app holds every permission or access named in the form content, and
 * re-checks when a bound permission widget reports a change. The constructor reads the
 * "permission" attribute, given as one string or an array, into a fixed array. It also pulls a
 * DndUtil from the application's singleton graph. evaluate() checks each entry with the matching
 * platform check. onValueChanged() feeds the fresh result to conditionChanged.
 */
package cz.dorvezo.forms.condition;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.widget.PermissionWidget;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.libsoftphone.dnd.DndUtil;
import cz.dorvezo.util.BatteryOptimizationUtil;
import cz.dorvezo.util.Types;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

public class PermissionCondition extends Condition implements Widget.OnValueChangedListener {

	/**
	 * Holds the permission names from the content, in content order; it is empty when the
	 * attribute is missing or neither a string nor an array.
	 */
	private final String[] mPermissions;
	private final DndUtil mDndUtil;

	public PermissionCondition(Context context, Json.Dict content) {
		super(context, content);
		if (content != null) {
			var permission = content.get(Attributes.PERMISSION);
			// A single string becomes a one-element array, so evaluate() can treat both forms the
			// same way.
			if (permission.isString()) {
				mPermissions = new String[] { Types.getString(content.get(Attributes.PERMISSION)) };
			} else if (permission.isArray()) {
				var array = permission.asArray();
				mPermissions = new String[array.size()];
				int i = 0;
				for (Json item : array) {
					mPermissions[i++] = Types.getString(item);
				}
			} else {
				mPermissions = new String[0];
			}
		} else {
			mPermissions = new String[0];
		}
		// The condition is built with a plain constructor, so DndUtil is fetched through the Hilt
		// entry point declared below, using the application context.
		final PermissionConditionEntryPoint entryPoint = EntryPointAccessors.fromApplication(context, PermissionConditionEntryPoint.class);
		mDndUtil = entryPoint.getDndUtil();
	}

	@Override
	protected boolean evaluate() {
		// No permissions means the condition fails rather than passing by default.
		if (mPermissions == null || mPermissions.length == 0) {
			return false;
		}
		// The result is the AND of all entries: for ["a","b"] where only "a" is granted, the
		// result is true & false = false. Every entry is still checked.
		boolean result = true;
		for (String permission : mPermissions) {
			boolean permStatus;
			// Do Not Disturb policy access is not an ordinary runtime permission, so DndUtil
			// decides it.
			if (Manifest.permission.ACCESS_NOTIFICATION_POLICY.equals(permission)) {
				permStatus = mDndUtil.hasDndAccess(this);
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && "permission.schedule_exact_alarm".equals(permission)) {
				final AlarmManager alarmManager = AndroidUtil.getSystemService(AlarmManager.class);
				permStatus = alarmManager != null && alarmManager.canScheduleExactAlarms();
			} else if ("permission.ignore_battery_optimization".equals(permission)) {
				// The pseudo-permission counts as granted when battery optimizations are off for
				// the app.
				permStatus = !BatteryOptimizationUtil.isBatteryOptimizationsEnabled();
			} else {
				permStatus = AndroidUtil.checkPermission(permission);
			}
			result &= permStatus;
		}
		return result;
	}

	@Override
	public void bind(Item item) {
		// Only PermissionWidget items get this condition as their listener; other items are
		// ignored.
		if (item instanceof PermissionWidget) {
			((PermissionWidget) item).bindListener(this);
		}
	}

	@Override
	public void onValueChanged(Object value) {
		// The widget's value is not used; the permissions are read again from the system.
		boolean valid = evaluate();
		conditionChanged(valid);
	}

	public static class Attributes extends Condition.Attributes {
		public static final String PERMISSION = "permission";
	}

	/**
	 * Hilt entry point into the singleton component, used only to obtain DndUtil for this
	 * condition.
	 */
	@EntryPoint
	@InstallIn(SingletonComponent.class)
	public interface PermissionConditionEntryPoint {
		DndUtil getDndUtil();
	}
}
