/*
 * True when the device has an NFC adapter, looked up through the application-wide context. This
 * checks that the hardware is present, not that it is switched on, and bind attaches no listener.
 */
package cz.dorvezo.forms.condition;

import android.content.Context;
import android.nfc.NfcAdapter;

import cz.dorvezo.ali.AndroidUtil;
import cz.dorvezo.ali.Json;
import cz.dorvezo.forms.Item;

public class NfcAvailableCondition extends Condition {
	public NfcAvailableCondition(Context originator, Json.Dict json) {
		super(originator, json);
	}

	@Override
	protected boolean evaluate() {
		return NfcAdapter.getDefaultAdapter(AndroidUtil.getContext()) != null;
	}

	@Override
	public void bind(cz.dorvezo.forms.Item item) {

	}
}
