/*
 * Checks the fixed version string "26.1.49" against optional "minimum" and "maximum" bounds parsed
 * as Semver. A missing bound is not checked.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import com.vdurmont.semver4j.Semver;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.util.Types;

public class VersionCondition extends Condition {
	private String mMinimum;
	private String mMaximum;

	public VersionCondition(Context context, Json.Dict content) {
		super(context, content);

		if (content != null) {
			mMinimum = Types.getString(content.get(Attributes.MINIMUM));
			mMaximum = Types.getString(content.get(Attributes.MAXIMUM));
		}
	}

	@Override
	public void bind(Item item) {
	}

	@Override
	protected boolean evaluate() {
		final Semver semver = new Semver("26.1.49");

		// Example: minimum "26.2.0" fails because 26.1.49 is lower; minimum "26.1.49" passes
		// because equal versions are not lower.
		if (mMinimum != null && semver.isLowerThan(new Semver(mMinimum))) {
			return false;
		}

		// The maximum is inclusive as well: only a strictly greater version fails.
		if (mMaximum != null && semver.isGreaterThan(new Semver(mMaximum))) {
			return false;
		}

		return true;
	}

	public static class Attributes extends Condition.Attributes {
		public static final String MINIMUM = "minimum";
		public static final String MAXIMUM = "maximum";

	}
}
