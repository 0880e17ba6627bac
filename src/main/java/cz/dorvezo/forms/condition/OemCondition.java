/*
 * Matches when the device's OEM equals the JSON "oem" attribute and the device modifications are
 * at most the UI level. Both values come from OEMProvider on every evaluation.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;

import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;
import cz.dorvezo.libsoftphone.internal.oem.DeviceModifications;
import cz.dorvezo.libsoftphone.internal.oem.OEMProvider;
import cz.dorvezo.libsoftphone.internal.oem.OEMWrapper;
import cz.dorvezo.util.Types;

/**
 * Matches a specific OEM device
 */
public class OemCondition extends Condition {
	public static class Attributes extends Condition.Attributes {
		public static final String OEM = "oem";
	}

	private String mOem;

	public OemCondition(Context originator, Json.Dict json) {
		super(originator, json);
		// Without JSON, mOem stays null and is passed to oemIs as it is.
		if (json != null) {
			mOem = Types.getString(json.get(Attributes.OEM));
		}
	}

	@Override
	protected boolean evaluate() {
		OEMWrapper oemWrapper = OEMProvider.get();
		// Both checks must hold, so a matching OEM alone is not enough when isAtMost(UI) returns
		// false.
		return oemWrapper.oemIs(mOem) && oemWrapper.getDeviceModifications().isAtMost(DeviceModifications.UI);
	}

	@Override
	public void bind(cz.dorvezo.forms.Item item) {
		//This condition is static. Nothing to add listener to.
	}
}
