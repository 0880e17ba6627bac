/*
 * True only on Android 9 (API level P) or newer. The SDK level cannot change while the app runs,
 * so bind has nothing to listen to.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;
import android.os.Build;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;

public class HasTelecomAccountListCondition extends Condition {
    public HasTelecomAccountListCondition(Context context, Json.Dict json) {
        super(context, json);
    }

    @Override
    protected boolean evaluate() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    @Override
    public void bind(cz.dorvezo.forms.Item item) {

    }
}
