/*
 * Passes when at least one account has video enabled, as reported by AccountUtil; it takes no
 * attributes and binds to no item.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.util.AccountUtil;

public class VideoEnabledCondition extends Condition {

	public VideoEnabledCondition(Context context, Json.Dict content) {
		super(context, content);
	}

	@Override
	protected boolean evaluate() {
		return AccountUtil.isAnyAccountVideoEnabled();
	}

	@Override
	public void bind(Item item) { // Nothing
	}
}
