/*
 * True when the permission named by the JSON "permission" attribute appears in the set returned by
 * Permission.getManifestPermissions for this condition. After binding to a widget, every value
 * change of that widget evaluates the condition again and reports the result through
 * conditionChanged.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;
import android.text.TextUtils;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.forms.widget.Widget;
import cz.dorvezo.libsoftphone.permission.Permission;
import cz.dorvezo.util.Types;

public class ManifestPermissionCondition extends Condition implements Widget.OnValueChangedListener {
    public static class Attributes extends Condition.Attributes {
        public static final String PERMISSION = "permission";
    }

    private String mPermission;

    public ManifestPermissionCondition(Context originator, Json.Dict json) {
        super(originator, json);

        // Without JSON, mPermission stays null, which evaluate treats as false.
        if (json != null) {
            mPermission = Types.getString(json.get(Attributes.PERMISSION));
        }
    }

    @Override
    protected boolean evaluate() {
        // A missing or empty permission name gives false without querying the manifest
        // permissions.
        if (TextUtils.isEmpty(mPermission))
            return false;

        // Only an exact string match in the returned collection counts.
        return Permission.getManifestPermissions(this).contains(mPermission);
    }

    @Override
    public void bind(cz.dorvezo.forms.Item item) {
        if (item instanceof Widget) {
            Widget widget = (Widget) item;
            widget.bindListener(this);
        }
    }

    @Override
    public void onValueChanged(Object pref) {
        conditionChanged(evaluate());
    }
}
