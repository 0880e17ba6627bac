/*
 * Decides from a call's URI whether the call is an emergency call.
 */
package cz.dorvezo.libsoftphone.impl

import android.app.Application
import cz.dorvezo.libsoftphone.call.AndroidCallRepository
import cz.dorvezo.libsoftphone.telecom.TelecomUtil

internal class EmergencyNumberDetector(
	private val _context: Application,
) {

	/**
	 * If detection gives no answer, the call counts as an emergency.
	 */
	fun isEmergencyCall(call: AndroidCallRepository.Call): Boolean =
		TelecomUtil.tryDetectEmergencyNumber(_context, call.uri).orElse(true)
}
