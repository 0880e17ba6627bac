/*
 * Pairs an account key name with the model of its editable value.
 */
package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.data

import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel

data class AccountKeyChangerUIModel(val key: String, val valueModel: DebugKeyModel) {
    companion object {
        /**
         * Blank key and Empty value, so saving this state stores nothing.
         */
        fun default() = AccountKeyChangerUIModel(
            key = "",
            valueModel = DebugKeyModel.Empty
        )
    }
}
