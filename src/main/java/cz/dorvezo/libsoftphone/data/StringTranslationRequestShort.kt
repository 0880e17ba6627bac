package cz.dorvezo.libsoftphone.data

/**
 * Short form of a raw request: [raw] is the untranslated text, with no arguments.
 */
fun StringTranslationRequestShort(raw: String): TranslationRequest = RawTranslationRequest(raw)
