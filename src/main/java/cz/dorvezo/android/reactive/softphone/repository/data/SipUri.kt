package cz.dorvezo.android.reactive.softphone.repository.data

/**
 * Represents the SIP URI address.
 */
interface SipUri {
  /**
   * This is the raw address; use asHumanReadable() for display.
   */
  val value: String

  /**
   * Provides human-readable version of the SIP URI.
   */
  fun asHumanReadable(): String
}
