package cz.dorvezo.cloudsoftphone.whitelabel.schema.data

/**
 * A colour written as Android resource text, "#RRGGBB" or "#AARRGGBB".
 */
data class AndroidColor(val hex: String) {

    fun toAndroidValue(): String = hex

    companion object {
        /**
         * Accepts "#RRGGBB" or "#AARRGGBB" (the leading '#' is optional).
         */
        @JvmStatic
        fun fromHexString(value: String): AndroidColor {
            val digits = value.removePrefix("#")
            require((digits.length == 6 || digits.length == 8) && digits.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) {
                "Invalid colour $value"
            }
            return AndroidColor("#${digits.uppercase()}")
        }
    }
}
