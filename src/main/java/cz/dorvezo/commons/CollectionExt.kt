package cz.dorvezo.commons

/**
 * Returns null both when no key matches and when the matched value is null.
 */
fun <K, V> Map<K, V>.firstValueByKeyOrNull(predicate: (K) -> Boolean) =
    filterKeys(predicate).values.firstOrNull()

fun <K, V> Map<K, V>.firstKeyByKeyOrNull(predicate: (K) -> Boolean) =
    filterKeys(predicate).keys.firstOrNull()

/**
 * Returns the part of the list from [fromIndex] (inclusive) to [toIndex] (exclusive).
 * [fromIndex] is raised to at least 0 and [toIndex] is lowered to at most the size of the list.
 */
fun <T> List<T>.clampedSubList(fromIndex: Int, toIndex: Int): List<T> {
    // Example: size 3 with (-2, 10) gives the whole list. subList still throws if the clamped
    // fromIndex exceeds toIndex.
    return subList(fromIndex.coerceAtLeast(0), toIndex.coerceAtMost(size))
}

/**
 * Executes the given [action] only if the List is not empty
 */
inline fun <T> List<T>.ifNotEmpty(action: (list: List<T>) -> Unit) {
    if (isNotEmpty()) {
        action(this)
    }
}

fun <T> stackOf(vararg elements: T): ArrayDeque<T> = ArrayDeque<T>(elements.toList())

inline fun <reified R> Iterable<Any?>.findInstance(): R? =
    filterIsInstance<R>().firstOrNull()

/**
 * Returns a map containing only key-value pairs matching the given [keys].
 */
fun <K, V> Map<out K, V>.filterKeys(keys: List<K>): Map<K, V> =
    filterTo(mutableMapOf()) { keys.contains(it.key) }

/**
 * Returns a map containing only key-value pairs not matching the given [keys].
 */
fun <K, V> Map<out K, V>.filterNotKeys(keys: List<K>): Map<K, V> =
    minus(keys.toSet())
