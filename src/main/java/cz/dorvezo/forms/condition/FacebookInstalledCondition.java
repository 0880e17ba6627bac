/*
 * True when some activity that can receive a plain-text ACTION_SEND intent belongs to a package
 * whose name contains "facebook". The device is queried on every evaluation, and bind attaches
 * nothing.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;

import java.util.List;

public class FacebookInstalledCondition extends Condition {
	public FacebookInstalledCondition(Context originator, Json.Dict json) {
		super(originator, json);
	}

	@Override
	protected boolean evaluate() {
		Intent targetShareIntent = new Intent(Intent.ACTION_SEND);
		targetShareIntent.setType("text/plain");

		// Uses the application-wide context from AndroidUtil, not the originator passed to the
		// constructor.
		PackageManager pm = AndroidUtil.getContext().getPackageManager();

		List<ResolveInfo> activities = pm.queryIntentActivities(targetShareIntent, 0);

		for (int i = 0; i < activities.size(); i++) {
			ResolveInfo info = activities.get(i);

			// This is a substring match, so "facebook" anywhere in the package name counts. The
			// first hit returns immediately.
			if (info.activityInfo.applicationInfo.packageName.contains("facebook")) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void bind(cz.dorvezo.forms.Item item) {

	}
}
