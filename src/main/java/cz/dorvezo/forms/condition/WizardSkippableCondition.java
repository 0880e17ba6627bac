/*
 * A condition with no attributes and no item binding whose evaluate() returns true on every call.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;

/**
 * Always evaluates to true.
 */
public class WizardSkippableCondition extends Condition {

	public WizardSkippableCondition(Context context, Json.Dict content) {
		super(context, content);
	}

	@Override
	protected boolean evaluate() {
		return true;
	}

	@Override
	public void bind(Item item) {

	}
}
