package cz.dorvezo.softphone.functions

import cz.dorvezo.softphone.functions.data.NativeAccountDetailsModel
import cz.dorvezo.softphone.functions.data.NativeCallScreenModel
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope
import cz.dorvezo.softphone.functions.data.NativeHomeBarModel
import cz.dorvezo.softphone.functions.data.NativeKeypadModel
import cz.dorvezo.startup.ApplicationServices

/**
 * Each method forwards its scope unchanged to the matching NativeCallButtonService function and
 * returns that model as it is. No state is kept here, so two calls with the same scope reach
 * native code twice. Extending ApplicationServices.ServiceImpl lets the class serve as the
 * implementation of the CallButtonService interface, whose annotation places it at the Runtime
 * level.
 */
class CallButtonServiceImpl : ApplicationServices.ServiceImpl(), CallButtonService {

    override fun getButtonsForCallScreen(scope: NativeFunctionsScope.NativeCallScreenScope): NativeCallScreenModel {
        return NativeCallButtonService.getButtonsForCallScreen(scope)
    }

    override fun getButtonsForKeypad(scope: NativeFunctionsScope.NativeKeypadScope): NativeKeypadModel {
        return NativeCallButtonService.getButtonsForKeypad(scope)
    }

    override fun getButtonsForHomeBar(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeHomeBarModel {
        return NativeCallButtonService.getButtonsForHomeBar(scope)
    }

    override fun getButtonsForAccountDetails(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeAccountDetailsModel {
        return NativeCallButtonService.getButtonsForAccountDetails(scope)
    }

}
