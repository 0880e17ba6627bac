/*
 * Passes when the app's version code lies in the inclusive range [min, max] from the content.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.util.Types;
import cz.dorvezo.util.Util;

/**
 * Specifies the condition for Application's version code.
 */
public class VersionCodeCondition extends Condition {

	private int mMinVersionCode;
	private int mMaxVersionCode;

	public VersionCodeCondition(Context context, Json.Dict content) {
		super(context, content);

		// With content present, a missing "min" defaults to 1 and a missing "max" to
		// Integer.MAX_VALUE; with null content the range is 0 to Integer.MAX_VALUE.
		mMinVersionCode = content == null ? 0 : Types.getInt(content.get(Attributes.MIN_VERSION_CODE), 1);
		mMaxVersionCode = content == null ? Integer.MAX_VALUE : Types.getInt(content.get(Attributes.MAX_VERSION_CODE), Integer.MAX_VALUE);
	}

	@Override
	public void bind(Item item) {
	}

	@Override
	protected boolean evaluate() {
		int versionCode = Util.getApplicationVersionCode(this);
		// Both bounds are inclusive: with min 100 and max 200, codes 100 and 200 pass and 201
		// fails.
		return versionCode >= mMinVersionCode && versionCode <= mMaxVersionCode;
	}

	public static class Attributes extends Condition.Attributes {
		public static final String MIN_VERSION_CODE = "min";
		public static final String MAX_VERSION_CODE = "max";

	}
}
