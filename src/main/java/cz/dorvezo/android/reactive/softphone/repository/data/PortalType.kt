/*
 * Maps portal kinds to an integer code and a lowercase name, with lookups both ways.
 */
package cz.dorvezo.android.reactive.softphone.repository.data

enum class PortalType(
  val value: Int,
  val stringValue: String,
) {
  Unspecified(0, "unknown"),
  Production(1, "production"),
  Beta(2, "beta"),
  Alpha(3, "alpha"),
  ;

  companion object {
    private val values = entries.toTypedArray()

    fun getByValue(value: Int): PortalType {
      // Unmatched input falls back to Unspecified in both lookups, so getByValue(7) returns
      // Unspecified.
      return values.firstOrNull { it.value == value } ?: Unspecified
    }

    fun from(value: String): PortalType {
      return values.firstOrNull { it.stringValue == value } ?: Unspecified
    }
  }
}
