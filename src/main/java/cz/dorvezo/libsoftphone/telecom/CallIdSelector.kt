/*
 * Maps a reported group to its group id for logging.
 */
package cz.dorvezo.libsoftphone.telecom

internal object CallIdSelector : (TelecomCallReporter.ReportedGroup) -> CharSequence {
    override fun invoke(call: TelecomCallReporter.ReportedGroup): CharSequence {
        return call.group.id
    }
}
