/*
 * Builds the flows of custom button info for the home bar and for the account details screen. Each
 * public method asks CallButtonService for its slot-keyed native buttons in the home screen scope,
 * with null as the scope argument. It then reorders that map by slot position and passes it to
 * FunctionButtonsUseCase, which turns it into a flow of button info lists. Slot positions come
 * from the private getIndex extensions, so Custom1 always leads.
 */
package cz.dorvezo.softphone.app.usecase

import cz.dorvezo.ali.belts.BeltJNI
import cz.dorvezo.softphone.functions.CallButtonService
import cz.dorvezo.softphone.functions.data.AccountDetailsSlot
import cz.dorvezo.softphone.functions.data.FunctionsButtonInfo
import cz.dorvezo.softphone.functions.data.HomeBarSlot
import cz.dorvezo.softphone.functions.data.NativeFunctionsButton
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope
import cz.dorvezo.softphone.functions.usecase.FunctionButtonsUseCase
import kotlinx.coroutines.flow.Flow

class HomeScreenConfigUseCase(
    private val callButtonService: CallButtonService,
    private val functionButtonsUseCase: FunctionButtonsUseCase
) {

    fun getCustomActionButtons(): Flow<List<FunctionsButtonInfo>> {
        val sortedNativeButtons = callButtonService.getButtonsForHomeBar(NativeFunctionsScope.NativeHomeScreenScope(null))
            .buttons.sorted_home_bar()
        return functionButtonsUseCase.getButtonsInfoFlow(sortedNativeButtons)
    }

    fun getCustomAccountDetailsButtons(): Flow<List<FunctionsButtonInfo>> {
        val sortedNativeButtons =
            callButtonService.getButtonsForAccountDetails(NativeFunctionsScope.NativeHomeScreenScope(null))
                .buttons.sorted_account_details()
        return functionButtonsUseCase.getButtonsInfoFlow(sortedNativeButtons)
    }

    /**
     * Gives each home bar slot its display position. Because the when is an expression with no
     * else branch, a new slot value will not compile until it gets an index here.
     */
    private fun HomeBarSlot.getIndex() = when (this) {
        HomeBarSlot.Custom1 -> 0
        HomeBarSlot.Custom2 -> 1
    }

    private fun AccountDetailsSlot.getIndex() = when (this) {
        AccountDetailsSlot.Custom1 -> 0
        AccountDetailsSlot.Custom2 -> 1
        AccountDetailsSlot.Custom3 -> 2
        AccountDetailsSlot.Custom4 -> 3
        AccountDetailsSlot.Custom5 -> 4
    }

    /**
     * The TreeMap treats keys that compare as 0 as one key, so every slot needs a distinct index
     * or entries would be merged. For example, {Custom2→b, Custom1→a} becomes {Custom1→a,
     * Custom2→b}.
     */
    private fun Map<HomeBarSlot, BeltJNI<NativeFunctionsButton>>.sorted_home_bar(): Map<HomeBarSlot, BeltJNI<NativeFunctionsButton>> = this.toSortedMap { c1, c2 ->
        when {
            c1.getIndex() > c2.getIndex() -> 1
            c1.getIndex() < c2.getIndex() -> -1
            else -> 0
        }
    }

    /**
     * Uses the same ordering as the home bar, over five slots. For example, {Custom5→e, Custom1→a,
     * Custom3→c} comes out as Custom1, Custom3, Custom5.
     */
    private fun Map<AccountDetailsSlot, BeltJNI<NativeFunctionsButton>>.sorted_account_details(): Map<AccountDetailsSlot, BeltJNI<NativeFunctionsButton>> =
        this.toSortedMap { c1, c2 ->
            when {
                c1.getIndex() > c2.getIndex() -> 1
                c1.getIndex() < c2.getIndex() -> -1
                else -> 0
            }
        }
}
