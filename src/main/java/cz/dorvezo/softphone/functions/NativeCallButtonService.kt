/*
 * Binds the four button-model lookups to native code. Each external function has no Kotlin body,
 * and its implementation must come from a loaded native library. Calling one before that library
 * is loaded throws UnsatisfiedLinkError.
 */
package cz.dorvezo.softphone.functions

import cz.dorvezo.ali.JNI
import cz.dorvezo.softphone.functions.data.NativeAccountDetailsModel
import cz.dorvezo.softphone.functions.data.NativeCallScreenModel
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope
import cz.dorvezo.softphone.functions.data.NativeHomeBarModel
import cz.dorvezo.softphone.functions.data.NativeKeypadModel
import kotlin.jvm.JvmStatic

class NativeCallButtonService {

    /**
     * Using JvmStatic on companion members makes the native methods static on
     * NativeCallButtonService itself, not on its Companion object. The native symbol names are
     * built from that class.
     */
    companion object {
        @JNI
        @JvmStatic
        external fun getButtonsForCallScreen(scope: NativeFunctionsScope.NativeCallScreenScope): NativeCallScreenModel

        @JNI
        @JvmStatic
        external fun getButtonsForKeypad(scope: NativeFunctionsScope.NativeKeypadScope): NativeKeypadModel

        @JNI
        @JvmStatic
        external fun getButtonsForHomeBar(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeHomeBarModel

        @JNI
        @JvmStatic
        external fun getButtonsForAccountDetails(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeAccountDetailsModel
    }
}
