/*
 * True when SystemFeatures reports a telecom manager, with the condition itself passed as the
 * argument. The check runs on every evaluation, and since bind attaches nothing, changes are not
 * announced.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.libsoftphone.support.features.SystemFeatures;

public class CanSupportCallIntegrationCondition extends Condition {


    public CanSupportCallIntegrationCondition(Context context, Json.Dict json) {
        super(context, json);
    }

    @Override
    protected boolean evaluate() {
        return SystemFeatures.hasTelecomManager(this);
    }

    @Override
    public void bind(cz.dorvezo.forms.Item item) {

    }
}
