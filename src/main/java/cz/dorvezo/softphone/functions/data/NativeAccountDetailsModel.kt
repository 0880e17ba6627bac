/*
 * Maps each account-details slot to a BeltJNI holding a native button; a slot with no entry has no
 * button.
 */
package cz.dorvezo.softphone.functions.data

import cz.dorvezo.ali.JNI
import cz.dorvezo.ali.belts.BeltJNI
import cz.dorvezo.commons.RecursiveAutoCloseable

public data class NativeAccountDetailsModel @JNI constructor(
    val buttons: Map<AccountDetailsSlot, BeltJNI<NativeFunctionsButton>>
) : RecursiveAutoCloseable
