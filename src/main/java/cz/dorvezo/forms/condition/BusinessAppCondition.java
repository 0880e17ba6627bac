/*
 * True when the isBusiness flag in the softphone preferences is set, read again on every
 * evaluation. bind attaches nothing, so changes to the flag are not pushed anywhere.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.preferences.GuiSoftphonePreferences;

public class BusinessAppCondition extends Condition {

    public BusinessAppCondition(Context context, Json.Dict json) {
        super(context, json);
    }

    @Override
    protected boolean evaluate() {
        return GuiSoftphonePreferences.instance().isBusiness.get();
    }

    @Override
    public void bind(cz.dorvezo.forms.Item item) {

    }

}
