package cz.dorvezo.build.engine

import cz.dorvezo.softphone.functions.data.NativeAccountDetailsModel
import cz.dorvezo.softphone.functions.data.NativeCallScreenModel
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope
import cz.dorvezo.softphone.functions.data.NativeHomeBarModel
import cz.dorvezo.softphone.functions.data.NativeKeypadModel
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Engine stand-in (a Robolectric shadow): the engine builds the function buttons of each screen from the function
 * buttons the provisioning configures. The provisioning served on this machine configures none, and this stand-in
 * has no configuration of them to read, so every screen's model holds no buttons (the app then shows only its own).
 */
@Implements(className = "cz.dorvezo.softphone.functions.NativeCallButtonService\$Companion")
class ShadowNativeCallButtonService {
    @Implementation
    fun getButtonsForCallScreen(scope: NativeFunctionsScope.NativeCallScreenScope): NativeCallScreenModel = NativeCallScreenModel(emptyMap())

    @Implementation
    fun getButtonsForKeypad(scope: NativeFunctionsScope.NativeKeypadScope): NativeKeypadModel = NativeKeypadModel(emptyMap())

    @Implementation
    fun getButtonsForHomeBar(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeHomeBarModel = NativeHomeBarModel(emptyMap())

    @Implementation
    fun getButtonsForAccountDetails(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeAccountDetailsModel = NativeAccountDetailsModel(emptyMap())
}
