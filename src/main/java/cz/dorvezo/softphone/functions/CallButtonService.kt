/*
 * Declares an application service that builds button models for the call screen, keypad, home bar
 * and account details. Each screen has its own scope type, but the home bar and account details
 * share the home-screen scope. Callers depend on this interface rather than on the native binding
 * behind it.
 */
package cz.dorvezo.softphone.functions

import cz.dorvezo.softphone.functions.data.NativeAccountDetailsModel
import cz.dorvezo.softphone.functions.data.NativeCallScreenModel
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope
import cz.dorvezo.softphone.functions.data.NativeHomeBarModel
import cz.dorvezo.softphone.functions.data.NativeKeypadModel
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Runtime)
interface CallButtonService : ApplicationServices.Service {
    fun getButtonsForCallScreen(scope: NativeFunctionsScope.NativeCallScreenScope): NativeCallScreenModel
    fun getButtonsForKeypad(scope: NativeFunctionsScope.NativeKeypadScope): NativeKeypadModel
    fun getButtonsForHomeBar(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeHomeBarModel
    fun getButtonsForAccountDetails(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeAccountDetailsModel
}
