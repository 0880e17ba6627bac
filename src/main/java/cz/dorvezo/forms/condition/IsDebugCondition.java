/*
 * Always evaluates to false, whatever the JSON contains, so anything that depends on it sees
 * false. bind does nothing.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;

public class IsDebugCondition extends Condition {

	public IsDebugCondition(Context context, Json.Dict json) {
		super(context, json);
	}

	@Override
	protected boolean evaluate() {
	    return false;
	}

	@Override
	public void bind(cz.dorvezo.forms.Item item) {

	}

}
