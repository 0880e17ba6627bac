/*
 * Reports whether ConferencingUtil considers Chime conferencing enabled, queried with the
 * condition itself on every evaluation. bind is empty, so no widget change triggers a new
 * evaluation.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.cloudsoftphone.conferencing.ConferencingUtil;
import cz.dorvezo.forms.Item;

public class ChimeConferencingCondition extends Condition {
    public ChimeConferencingCondition(Context originator, Json.Dict json) {
        super(originator, json);
    }

    @Override
    protected boolean evaluate() {
        return ConferencingUtil.isChimeConferencingEnabled(this);
    }

    @Override
    public void bind(cz.dorvezo.forms.Item item) {

    }
}
