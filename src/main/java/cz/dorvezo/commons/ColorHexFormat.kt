package cz.dorvezo.commons

/**
 * Both formats read 3- and 6-digit codes identically, with full alpha.
 */
enum class ColorHexFormat{
    /**
     * ARGB format
     *   - `#FF123456` - Alpha and RGB color value
     *   - `#123456` - RGB color value with full alpha
     *   - `#F123` - Shorthand, alpha and RGB color value
     *   - `#123` - Shorthand, RGB color value with full alpha
     * */
    ARGB,

    /**
     * RGBA format
     *   - `#123456FF` - RGB color value and alpha
     *   - `#123456` - RGB color value with full alpha
     *   - `#123F` - Shorthand, RGB color value and alpha
     *   - `#123` - Shorthand, RGB color value with full alpha
     * */
    RGBA,
}
