package cz.dorvezo.android.reactive.softphone.repository.data

/**
 * Ranges form a set, so exact duplicates collapse, while overlapping ranges stay separate.
 */
interface StringSection {
  /**
   * The string content.
   */
  val content: String

  /**
   * The restricted content sections.
   */
  val ranges: Set<IntRange>
}
