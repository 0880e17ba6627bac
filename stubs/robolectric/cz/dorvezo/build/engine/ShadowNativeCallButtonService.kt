package cz.dorvezo.build.engine

import cz.dorvezo.ali.Xml
import cz.dorvezo.ali.belts.BeltJNI
import cz.dorvezo.libsoftphone.data.RawTranslationRequest
import cz.dorvezo.softphone.functions.data.AccountDetailsSlot
import cz.dorvezo.softphone.functions.data.CallScreenSlot
import cz.dorvezo.softphone.functions.data.HomeBarSlot
import cz.dorvezo.softphone.functions.data.KeypadSlot
import cz.dorvezo.softphone.functions.data.NativeAccountDetailsModel
import cz.dorvezo.softphone.functions.data.NativeCallScreenModel
import cz.dorvezo.softphone.functions.data.NativeFunctionsButton
import cz.dorvezo.softphone.functions.data.NativeFunctionsScope
import cz.dorvezo.softphone.functions.data.NativeHomeBarModel
import cz.dorvezo.softphone.functions.data.NativeKeypadModel
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File

/**
 * Engine stand-in (a Robolectric shadow): the engine builds the function buttons of each screen from the function
 * buttons the provisioning configures. This stand-in reads them from the kept provisioning (`provisioning.xml`) in its
 * own format, `<functionButtons><button screen= slot= label= action=/></functionButtons>`: screen is `callScreen`,
 * `keypad`, `homeBar` or `accountDetails`, slot a slot name of that screen (`Custom1`...), label the button's text
 * (also its tooltip), action a smart link the engine runs when the button is pressed ([ShadowNativeSmartLinkService]).
 * Each button reaches the app through a belt of its own; a slot not provisioned has no button.
 */
@Implements(className = "cz.dorvezo.softphone.functions.NativeCallButtonService\$Companion")
class ShadowNativeCallButtonService {
    @Implementation
    fun getButtonsForCallScreen(scope: NativeFunctionsScope.NativeCallScreenScope): NativeCallScreenModel =
        NativeCallScreenModel(buttons("callScreen", CallScreenSlot.entries))

    @Implementation
    fun getButtonsForKeypad(scope: NativeFunctionsScope.NativeKeypadScope): NativeKeypadModel =
        NativeKeypadModel(buttons("keypad", KeypadSlot.entries))

    @Implementation
    fun getButtonsForHomeBar(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeHomeBarModel =
        NativeHomeBarModel(buttons("homeBar", HomeBarSlot.entries))

    @Implementation
    fun getButtonsForAccountDetails(scope: NativeFunctionsScope.NativeHomeScreenScope): NativeAccountDetailsModel =
        NativeAccountDetailsModel(buttons("accountDetails", AccountDetailsSlot.entries))

    private fun <S : Enum<S>> buttons(screen: String, slots: List<S>): Map<S, BeltJNI<NativeFunctionsButton>> {
        val provisioning = Xml.load(File(EngineProvisioning.dataDir(), EngineProvisioning.PROVISIONING_FILE).takeIf { it.exists() })
            ?: return emptyMap()
        return provisioning.children.filter { it.name == "functionButtons" }.flatMap { it.children.toList() }
            .filter { it.name == "button" && it.getAttribute("screen") == screen }
            .mapNotNull { button -> slots.firstOrNull { it.name == button.getAttribute("slot") }?.let { it to button } }
            .associate { (slot, button) -> slot to EngineBelts.open(NativeFunctionsButton::class.java) { nativeButton(button) } }
    }

    /** A new native button each time a consumer attaches: the app closes the one it had (and its callback). */
    private fun nativeButton(button: Xml): NativeFunctionsButton {
        val label = RawTranslationRequest(button.getAttribute("label").orEmpty())
        val press = button.getAttribute("action")?.takeIf { it.isNotEmpty() }?.let { link ->
            ShadowNativeCallback.open { ShadowNativeSmartLinkService.processSmartLink(link) }
        }
        return NativeFunctionsButton(
            NativeFunctionsButton.NativeInteractions(press, null),
            NativeFunctionsButton.NativeStyle(NativeFunctionsButton.NativeStyle.NativeLabels(label, label), null, label),
        )
    }
}
