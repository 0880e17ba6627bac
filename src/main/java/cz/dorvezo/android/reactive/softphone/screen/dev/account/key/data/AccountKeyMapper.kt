package cz.dorvezo.android.reactive.softphone.screen.dev.account.key.data

import cz.dorvezo.android.reactive.softphone.screen.dev.preferences.data.DebugKeyModel

/**
 * Values read from an account become editable text.
 */
fun String.toUiModel(): DebugKeyModel.TextInput {
    return DebugKeyModel.TextInput(this)
}

// Only text values can be stored as account keys; an empty model yields no value.
fun DebugKeyModel.toAccountValueString(): String? {
    // Any model other than text or empty throws instead of being stored.
    return when (this) {
        is DebugKeyModel.TextInput -> value
        is DebugKeyModel.Empty -> null
        else -> error("Account Key values only support String Keys")
    }
}
