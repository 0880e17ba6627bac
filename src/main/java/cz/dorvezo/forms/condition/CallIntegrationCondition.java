/*
 * True unless the JSON "mode" attribute is exactly "managed". The result depends only on
 * configuration read once in the constructor, so bind has nothing to register.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.util.Types;

public class CallIntegrationCondition extends Condition {

    public static class Attributes extends Condition.Attributes {
        public static final String MODE = "mode";
    }

    static final public String MANAGED = "managed";

    private final String mIntegrationType;

    public CallIntegrationCondition(Context originator, Json.Dict json) {
        super(originator, json);
        // Missing JSON or a missing mode becomes an empty string, so evaluate never compares
        // against null and returns true in that case.
        mIntegrationType = json != null ? Types.getString(json.get(Attributes.MODE), "") : "";
    }

    @Override
    protected boolean evaluate() {
        return !mIntegrationType.equals(MANAGED);
    }

    @Override
    public void bind(cz.dorvezo.forms.Item item) {

    }

}
