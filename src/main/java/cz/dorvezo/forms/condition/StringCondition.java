/*
 * Compares a theme string, looked up by the configured key, against a Validator. If no "method" is
 * given but a "value" is, an equality validator on that value is used. If neither is given, the
 * error is logged and the condition always evaluates to false.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.validator.EqualValidator;
import cz.dorvezo.forms.validator.Validator;
import cz.dorvezo.theme.ThemeUtil;
import cz.dorvezo.util.Types;

/**
 * Evaluates to true if the theme string found by key ({@link ThemeUtil#findThemeStringByName}) satisfies the condition.
 */
public class StringCondition extends Condition {

	protected String mKey;
	protected Validator mMethod;
	protected Json mValue;

	private static final Log LOG = Condition.createLog(StringCondition.class);

	public StringCondition(Context context, Json.Dict content) {
		super(context, content);

		mMethod = Validator.inflate(this, content == null ? null : content.get(Attributes.METHOD));
		mKey = Types.getString(content == null ? null : content.get(Attributes.KEY));
		mValue = content == null ? null : content.get(Attributes.VALUE);

		// Example: {"key":"k","value":"v"} has no method, so the theme string for "k" must equal
		// "v".
		if (mMethod == null && mValue != null) {
			mMethod = new EqualValidator(context, mValue);
		}

		if (mMethod == null) {
			LOG.error("Invalid specification");
		}
	}

	@Override
	protected boolean evaluate() {
		if (mMethod == null) return false;

		String string = ThemeUtil.findThemeStringByName(this, mKey);

		// A null result from validate means the string passed, and any non-null result counts as
		// failure.
		return mMethod.validate(string) == null;
	}

	@Override
	public void bind(Item item) {
	}

	public static class Attributes extends Condition.Attributes {
		public static final String METHOD = "method";
		public static final String KEY = "key";
		public static final String VALUE = "value";
	}
}
