/*
 * Loads the custom call-screen buttons for one call-screen scope as a flow of button info. The
 * scope is converted to its native form and passed to CallButtonService, which returns a map from
 * slot to button. That map is reordered by slot index and handed to FunctionButtonsUseCase to
 * build the flow.
 */
package cz.dorvezo.softphone.call.usecase

import cz.dorvezo.ali.belts.BeltJNI
import cz.dorvezo.scopes.Scopes
import cz.dorvezo.softphone.functions.CallButtonService
import cz.dorvezo.softphone.functions.data.CallScreenSlot
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo
import cz.dorvezo.softphone.functions.data.NativeFunctionsButton
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope
import cz.dorvezo.softphone.functions.usecase.FunctionButtonsUseCase

import kotlinx.coroutines.flow.Flow

class CallScreenConfigUseCase(
    private val callButtonService: CallButtonService,
    private val functionButtonsUseCase: FunctionButtonsUseCase
) {
    fun getCustomCallControls(scope: Scopes.CallScreenScope): Flow<List<FunctionsButtonInfo>> {
        val buttons = callButtonService.getButtonsForCallScreen(with(NativeFunctionsScope) { scope.toNative() })
        val sorted = buttons.buttons.sorted()
        return functionButtonsUseCase.getButtonsInfoFlow(sorted)
    }

    /**
     * Maps Custom1 to 0 through Custom6 to 5. The when has no else branch, so every slot needs its
     * own branch here.
     */
    private fun CallScreenSlot.getIndex() = when (this) {
        CallScreenSlot.Custom1 -> 0
        CallScreenSlot.Custom2 -> 1
        CallScreenSlot.Custom3 -> 2
        CallScreenSlot.Custom4 -> 3
        CallScreenSlot.Custom5 -> 4
        CallScreenSlot.Custom6 -> 5
    }

    private fun Map<CallScreenSlot, BeltJNI<NativeFunctionsButton>>.sorted(): Map<CallScreenSlot, BeltJNI<NativeFunctionsButton>> {
        // toSortedMap keeps keys in comparator order, so Custom2 always comes before Custom5
        // whatever order the service map used.
        return toSortedMap { slot1, slot2 ->
            val index1 = slot1.getIndex()
            val index2 = slot2.getIndex()

            if (index1 > index2) {
                1
            } else if (slot1.getIndex() < slot2.getIndex()) {
                -1
            } else {
                0
            }
        }
    }
}
