package cz.dorvezo.libsoftphone.telecom

import cz.dorvezo.libsoftphone.impl.UserUnlockWaiter
import cz.dorvezo.libsoftphone.preferences.TelecomStrategyKind

/**
 * After the user unlocks the device, re-registers the System telecom
 * strategy. Only if there are still no reported calls.
 */
internal class UnlockReregisterAction(private val owner: CallRoutingManager) {
    suspend fun execute() {
        val unlocked = UserUnlockWaiter.waitForUserUnlock(owner.context)

        if (!unlocked) {
            return
        }

        // The kind and reported calls are read only after the unlock wait, so changes made while
        // waiting decide the outcome.
        val kind = owner.strategyKindState.value
        if (kind != TelecomStrategyKind.System) {
            return
        }

        // Don't re-register while calls are reported
        val hasCalls = owner.reportedCalls.value.isNotEmpty()

        if (hasCalls) {
            return
        }

        CallRoutingManager.logger.info("User unlocked, re-registering strategy")
        // The strategy is switched to first, and only then is closeStrategy called with its kind.
        val strategy = owner.strategyFor(kind)
        owner.switchStrategy(strategy)
        owner.closeStrategy(strategy.kind)
    }
}
