/*
 * Narrows a Uri through a chain of checks. The filter function wraps the Uri in an Optional and
 * runs the caller's block against a UriFilter. It then returns that Optional, which becomes empty
 * once any check fails. Each check replaces the held Optional, so checks after the first rejection
 * never call their condition.
 */
package cz.dorvezo.commons

import android.net.Uri
import java.util.Optional
import java.util.regex.Pattern

class UriFilter private constructor(private var uri: Optional<Uri>) {
    companion object {
        fun filter(uri: Uri, resolve: UriFilter.() -> Unit): Optional<Uri> = UriFilter(Optional.of(uri)).also(resolve).uri

        fun Uri.with(resolve: (Uri) -> Boolean) = filter(this) { with(resolve) }
        fun Uri.without(resolve: (Uri) -> Boolean) = filter(this) { without(resolve) }
    }

    fun absolute() = with { it.isAbsolute }
    fun relative() = with { it.isRelative }
    fun hierarchical() = with { it.isHierarchical }
    fun notHierarchical() = without { it.isHierarchical }
    fun opaque() = with { it.isOpaque }
    fun notOpaque() = without { it.isOpaque }

    /**
     * A Uri without a scheme has a null scheme, which no non-null vararg entry equals, so it fails
     * withScheme and passes withoutScheme.
     */
    fun withScheme(vararg schemes: String) = with { schemes.contains(it.scheme) }
    fun withoutScheme(vararg schemes: String) = without { schemes.contains(it.scheme) }

    /**
     * matches() requires the whole string form of the Uri to match the pattern, not just a part of
     * it.
     */
    fun withPattern(pattern: Pattern) = with { pattern.matcher(it.toString()).matches() }
    fun withoutPattern(pattern: Pattern) = without { pattern.matcher(it.toString()).matches() }

    fun startWith(prefix: String) = with { it.toString().startsWith(prefix) }
    fun notStartWith(prefix: String) = without { it.toString().startsWith(prefix) }

    fun with(condition: (Uri) -> Boolean) {
        uri = uri.filter(condition)
    }

    fun without(condition: (Uri) -> Boolean) {
        // Inverts the condition; an Optional that is already empty stays empty.
        uri = uri.filter { !condition(it) }
    }
}
