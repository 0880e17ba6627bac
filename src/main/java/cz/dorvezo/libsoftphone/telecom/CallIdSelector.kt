package cz.dorvezo.libsoftphone.telecom

/**
 * Used as the joinToString transform, so logged groups appear by id.
 */
object CallIdSelector : (TelecomCallManager.ReportedGroup) -> CharSequence {
    override fun invoke(call: TelecomCallManager.ReportedGroup): CharSequence {
        return call.group.id
    }
}
