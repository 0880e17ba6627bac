package cz.dorvezo.deeplink.entity

/**
 * This class represents the type of web portal that can be used within the application.
 * It can be one of the following types:
 * - Production: The production environment.
 * - Beta: The beta environment.
 * - Alpha: The alpha environment.
 */
enum class WebPortalType(val value: String) {
  /**
   * This value is the only string form fromString accepts.
   */
  Production("production"),
  Beta("beta"),
  Alpha("alpha");

  companion object {
    /**
     * Converts a string value to the corresponding WebPortalType enum.
     * @param value The string representation of the WebPortalType.
     * @return The WebPortalType corresponding to the provided string.
     * @throws IllegalArgumentException if the string value is not recognized.
     */
    @JvmStatic
    fun fromString(value: String): WebPortalType {
      // Matching is exact and case-sensitive. Only the lowercase value strings map, so "Beta"
      // throws.
      return when (value) {
        Production.value -> Production
        Beta.value -> Beta
        Alpha.value -> Alpha
        else -> throw IllegalArgumentException("Unknown WebPortalType value: $value")
      }
    }
  }
}
