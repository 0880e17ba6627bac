/*
 * Sealed form interface for rewriting XML; Result pairs the produced XML with a dirty flag that
 * defaults to false.
 */
package cz.dorvezo.android.routes.forms

import kotlinx.serialization.Serializable

@Serializable
sealed interface Rewriting : Form {
    val rewritingXml: String?
    val type: Type

    data class Result(val rewritingXml: String, val isDirty: Boolean = false)
    enum class Type {
        Global, Incoming, Account, DialAction
    }
}
