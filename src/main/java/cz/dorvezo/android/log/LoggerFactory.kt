package cz.dorvezo.android.log

interface LoggerFactory {
    fun createLogger(cls:Class<*>): Logger
    fun createLogger(tag:String): Logger
}

/**
 * Inline with reified T so callers write createLogger<Foo>() instead of passing Foo::class.java.
 */
inline fun <reified T> LoggerFactory.createLogger(): Logger {
    return createLogger(T::class.java)
}
