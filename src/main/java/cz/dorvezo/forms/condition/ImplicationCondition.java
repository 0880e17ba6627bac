package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.ali.Log;
import cz.dorvezo.forms.Item;

import java.util.ArrayList;

public class ImplicationCondition extends ConditionList {

	public static class Attributes extends Condition.Attributes {
		public static final String IF   = "if";
		public static final String THEN = "then";
	}

	private static final Log LOG = Item.createLog(ImplicationCondition.class);

	public ImplicationCondition(Context context, Json.Dict json) {
		super(context, json);

		if(json != null) {
			// Order matters here. Index 0 is the premise ("if") and index 1 the consequence
			// ("then").
			mChildren = new ArrayList<>(2);

			inflateChild(json.get(Attributes.IF));
			inflateChild(json.get(Attributes.THEN));

			if(mChildren.size() != 2)
				LOG.warning("Wrong number of implication operands");
		}

	}

	@Override
	protected boolean evaluate() {
		// The implication holds unless the first operand is true and the second one is false.

		if(mChildren.size() != 2)
			return false;   // better be false than throw

		// If the premise is false, the result is true and the consequence is never evaluated. For
		// example, if=true and then=false gives false.
		return !mChildren.get(0).evaluate()  || mChildren.get(1).evaluate();
	}
}
