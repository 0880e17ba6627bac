package cz.dorvezo.commons

/**
 * Recursive closure of AutoCloseable instance, which closes also all
 * AutoCloseable fields (members) of the closed instance, and recursively
 * members of its members, etc.
 */
interface RecursiveAutoCloseable : AutoCloseable {
    /**
     * Closes this object also through its (and recursively through its
     * members) fields.
     */
    @Throws(IllegalAccessException::class)
    override fun close() {
        // Fields are closed through reflection, so every member reachable below this object is
        // closed as well.
        closeAutoCloseableMembers()
    }
}

/**
 * Closes receiver object by closing all its fields (which may be also some
 * AutoCloseable instances, Iterables, Pairs etc. which may contain
 * AutoCloseable instances).
 */
@Throws(IllegalAccessException::class)
fun Any.closeAutoCloseableMembers() {
    // declaredFields lists only fields declared in one class, so this class and each of its
    // superclasses are visited in turn.
    for (field in generateSequence<Class<*>>(javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }) {
        // Without this, reading a private field throws IllegalAccessException.
        field.isAccessible = true
        closeAutoCloseable(field.get(this))
    }
}

/**
 * Closes the given data of the form {x1, ..., xn}, where {x} is either object
 * Union (Iterable x1...xn) or Cartesian (tuple) product of Xs
 * it is recursively closed.
 */
fun <T> closeAutoCloseable(data: T) {
    // Null fields and types not listed below are skipped.
    if (data != null) {
        // AutoCloseable is matched first, so a closeable collection is closed once and its
        // elements are not visited.
        when (data) {
            is AutoCloseable -> { data.close() }
            is Iterable<*> -> { data.forEach(::closeAutoCloseable) }
            is Array<*> -> { data.forEach(::closeAutoCloseable) }
            is Map<*, *> -> {
                // Both keys and values are closed.
                data.forEach { entry ->
                    closeAutoCloseable(entry.key)
                    closeAutoCloseable(entry.value)
                }
            }
            is Pair<*, *> -> {
                closeAutoCloseable(data.first)
                closeAutoCloseable(data.second)
            }
            is Triple<*, *, *> -> {
                closeAutoCloseable(data.first)
                closeAutoCloseable(data.second)
                closeAutoCloseable(data.third)
            }
        }
    }
}
