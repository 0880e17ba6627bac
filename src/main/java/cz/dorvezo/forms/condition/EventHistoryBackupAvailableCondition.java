/*
 * True when the preferences hold an event history backup file path that is neither null nor empty.
 * Binding registers the condition as a value listener on the widget. Each value change reads the
 * path again and reports the new result through conditionChanged.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;
import android.text.TextUtils;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.preferences.GuiPreferences;

public class EventHistoryBackupAvailableCondition extends Condition implements Widget.OnValueChangedListener {

	public EventHistoryBackupAvailableCondition(Context originator, Json.Dict json) {
		super(originator, json);
	}

	@Override
	protected boolean evaluate() {
		return !TextUtils.isEmpty(GuiPreferences.instance().getEventHistoryBackupFilePath());
	}

	@Override
	public void bind(Item widget) {
		// Items that are not Widgets are ignored, so for them the result only refreshes when
		// evaluated again.
		if(widget instanceof Widget) {
			Widget casted = (Widget) widget;
			casted.bindListener(this);
		}
	}

	@Override
	public void onValueChanged(Object pref) {
		conditionChanged(evaluate());
	}
}
