/*
 * Describes a button built on the native side, pairing its press and long-press callbacks with its
 * styling: translated labels, optional icons and a tooltip.
 */
package cz.dorvezo.softphone.functions.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.commons.RecursiveAutoCloseable
import cz.dorvezo.libsoftphone.callback.NativeCallback
import cz.dorvezo.libsoftphone.data.AssetRequest
import cz.dorvezo.libsoftphone.data.TranslationRequest

public data class NativeFunctionsButton @JNI constructor(
    val interactions: NativeInteractions,
    val style: NativeStyle,
) : RecursiveAutoCloseable {

    /**
     * Either callback may be null, so that gesture has no handler.
     */
    public data class NativeInteractions @JNI constructor(
        val press: NativeCallback?,
        val longPress: NativeCallback?,
    ) : RecursiveAutoCloseable

    /**
     * Not RecursiveAutoCloseable, unlike the button and its interactions.
     */
    public data class NativeStyle @JNI constructor(
        val labels: NativeLabels,
        val icons: NativeIcons?,
        val tooltip: TranslationRequest,
    ) {

        /**
         * Translation requests for the label in the normal and active states.
         */
        public data class NativeLabels @JNI constructor(
            val normal: TranslationRequest,
            val active: TranslationRequest,
        )

        /**
         * One asset request for each visual state, from normal to disabled.
         */
        public data class NativeIcons @JNI constructor(
            val normal: AssetRequest,
            val hover: AssetRequest,
            val pressed: AssetRequest,
            val active: AssetRequest,
            val disabled: AssetRequest,
        )
    }
}
