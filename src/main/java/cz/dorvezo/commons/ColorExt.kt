@file:JvmName("ColorExtKt")

package cz.dorvezo.commons

import android.graphics.Color

/**
 * Keys are lowercase because lookups lowercase the input first, so names match case-insensitively.
 * Alias pairs such as aqua/cyan and grey/gray map to the same value.
 */
private val COLOR_NAME_MAP = mapOf(
    "black" to Color.BLACK,
    "darkgray" to Color.DKGRAY,
    "gray" to Color.GRAY,
    "lightgray" to Color.LTGRAY,
    "white" to Color.WHITE,
    "red" to Color.RED,
    "green" to Color.GREEN,
    "blue" to Color.BLUE,
    "yellow" to Color.YELLOW,
    "cyan" to Color.CYAN,
    "magenta" to Color.MAGENTA,
    "aqua" to Color.CYAN,
    "fuchsia" to Color.MAGENTA,
    "darkgrey" to Color.DKGRAY,
    "grey" to Color.GRAY,
    "lightgrey" to Color.LTGRAY,
    "lime" to Color.GREEN,
    "maroon" to Color.rgb(128, 0, 0),
    "navy" to Color.rgb(0, 0, 128),
    "olive" to Color.rgb(128, 128, 0),
    "purple" to Color.rgb(128, 0, 128),
    "silver" to Color.rgb(192, 192, 192),
    "teal" to Color.rgb(0, 128, 128),
)

/**
 * Parses a string representation of a color into an integer value.
 *  Check [parseARGBColorString] and [parseRGBAColorString] for more information.
 */
fun String.parseColorString(
    format: ColorHexFormat = ColorHexFormat.ARGB
): Int? = when (format) {
    // ARGB is the default when no format is given. The two formats differ only for 4- and 8-digit
    // codes, where the alpha digits sit at opposite ends.
    ColorHexFormat.ARGB -> this.parseARGBColorString()
    ColorHexFormat.RGBA -> this.parseRGBAColorString()
}

/**
 * Parses a string representation of a color into an integer value.
 * Input can be in the following formats:
 * - Hexadecimal color codes with RGBA format
 * - Named web colors
 */
fun String.parseRGBAColorString(): Int? {
    // An empty string returns null, and so does "#" alone, because its hex length of 0 falls
    // through to the else branch. Whitespace is not trimmed, so " #fff" is looked up as a name and
    // returns null.
    if (isEmpty()) return null
    return if (this.startsWith("#")) {
        // Its a formatted hex color code
        val hex = substring(1)
        when (hex.length) {
            // RGBA
            4 -> {
                val r = hex[0].digitToIntOrNull(16) ?: return null
                val g = hex[1].digitToIntOrNull(16) ?: return null
                val b = hex[2].digitToIntOrNull(16) ?: return null
                val a = hex[3].digitToIntOrNull(16) ?: return null
                // Multiplying by 17 doubles a single hex digit. For example, 0xA is 10 and 10 * 17
                // = 170, which is 0xAA, so "#FA0C" becomes AARRGGBB 0xCCFFAA00.
                Color.argb(
                    a * 17,
                    r * 17,
                    g * 17,
                    b * 17,
                )
            }
            // RGB
            3 -> {
                val r = hex[0].digitToIntOrNull(16) ?: return null
                val g = hex[1].digitToIntOrNull(16) ?: return null
                val b = hex[2].digitToIntOrNull(16) ?: return null
                Color.argb(
                    255,
                    r * 17,
                    g * 17,
                    b * 17,
                )
            }
            // RRGGBB
            6 -> {
                // Each pair of hex digits gives a value from 0 to 255, which is within range for
                // Color.argb.
                val r = hex.substring(0, 2).parseHexStrict() ?: return null
                val g = hex.substring(2, 4).parseHexStrict() ?: return null
                val b = hex.substring(4, 6).parseHexStrict() ?: return null
                Color.argb(
                    255,
                    r,
                    g,
                    b,
                )
            }
            // RRGGBBAA
            8 -> {
                val r = hex.substring(0, 2).parseHexStrict() ?: return null
                val g = hex.substring(2, 4).parseHexStrict() ?: return null
                val b = hex.substring(4, 6).parseHexStrict() ?: return null
                val a = hex.substring(6, 8).parseHexStrict() ?: return null
                Color.argb(
                    a,
                    r,
                    g,
                    b
                )
            }
            else -> return null
        }
    } else {
        // Lets try to parse it as a named web color
        COLOR_NAME_MAP[this.lowercase()]
    }
}

/**
 * Parses a string representation of a color into an integer value.
 * Input can be in the following formats:
 * - Hexadecimal color codes with ARGB format
 * - Named web colors
 */
fun String.parseARGBColorString(): Int? {
    if (isEmpty()) return null
    return if (this.startsWith("#")) {
        // Its a formatted hex color code
        val hex = substring(1)
        when (hex.length) {
            // ARGB
            4 -> {
                val a = hex[0].digitToIntOrNull(16) ?: return null
                val r = hex[1].digitToIntOrNull(16) ?: return null
                val g = hex[2].digitToIntOrNull(16) ?: return null
                val b = hex[3].digitToIntOrNull(16) ?: return null
                // Here alpha comes first. "#8F00" gives alpha 0x88 with opaque-looking red 0xFF,
                // green 0x00 and blue 0x00.
                Color.argb(
                    a * 17,
                    r * 17,
                    g * 17,
                    b * 17,
                )
            }
            // RGB
            3 -> {
                val r = hex[0].digitToIntOrNull(16) ?: return null
                val g = hex[1].digitToIntOrNull(16) ?: return null
                val b = hex[2].digitToIntOrNull(16) ?: return null
                Color.argb(
                    255,
                    r * 17,
                    g * 17,
                    b * 17,
                )
            }
            // RGB
            6 -> {
                val r = hex.substring(0, 2).parseHexStrict() ?: return null
                val g = hex.substring(2, 4).parseHexStrict() ?: return null
                val b = hex.substring(4, 6).parseHexStrict() ?: return null
                Color.argb(
                    255,
                    r,
                    g,
                    b,
                )
            }
            // AARRGGBB
            8 -> {
                val a = hex.substring(0, 2).parseHexStrict() ?: return null
                val r = hex.substring(2, 4).parseHexStrict() ?: return null
                val g = hex.substring(4, 6).parseHexStrict() ?: return null
                val b = hex.substring(6, 8).parseHexStrict() ?: return null
                Color.argb(
                    a,
                    r,
                    g,
                    b
                )
            }
            else -> return null
        }
    } else {
        // Lets try to parse it as a named web color
        COLOR_NAME_MAP[this.lowercase()]
    }
}


/**
 * Each character must be a hex digit, so "+1" or "-1", which a radix-16 toIntOrNull would accept,
 * return null. Callers pass two characters, so the result stays within 0 to 255 and cannot
 * overflow.
 */
private fun String.parseHexStrict(): Int? {
    if (isEmpty()) return null
    var result = 0
    for (char in this) {
        val value = char.digitToIntOrNull(16) ?: return null
        result = (result shl 4) or value
    }
    return result
}
