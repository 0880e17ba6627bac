/*
 * Adds a single "type" entry, the playable's toString text, to a state report builder when called
 * as a one-argument function.
 */
package cz.dorvezo.libsoftphone.impl

import cz.dorvezo.libsoftphone.telecom.Playable
import kotlin.jvm.internal.Lambda

internal class PlayableStateSnapshotLambda(
	private val playable: Playable,
) : Lambda<Unit>(1), (StateReporter.ReportBuilder) -> Unit {

	override operator fun invoke(reportBuilder: StateReporter.ReportBuilder) {
		reportBuilder.add("type", playable.toString())
	}
}
