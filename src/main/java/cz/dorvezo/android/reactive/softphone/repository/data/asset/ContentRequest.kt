/*
 * Declares a request for content that a URI string locates.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.asset

interface ContentRequest {
  val contentUri: String
}
