/*
 * Wraps a translation key and starts TranslationRequest builders keyed by it, preset with a count
 * or arguments; build() asks TranslationRequestCache instead.
 */
package cz.dorvezo.android.reactive.softphone.repository.data.asset

import cz.dorvezo.libsoftphone.data.TranslationRequest
import cz.dorvezo.libsoftphone.data.TranslationRequestCache

@JvmInline
value class TextKeyData(val value: String) {
  fun count(count: Int): TranslationRequest.Builder = TranslationRequest.Builder.keyed(value)
    .count(count)

  /**
   * The vararg array is turned into a List for the builder.
   */
  fun args(vararg args: Any): TranslationRequest.Builder = TranslationRequest.Builder.keyed(value)
    .args(args.toList())

  fun builder(): TranslationRequest.Builder = TranslationRequest.Builder.keyed(value)

  fun build(): TranslationRequest = TranslationRequestCache.getOrBuildKeyed(value)
}
