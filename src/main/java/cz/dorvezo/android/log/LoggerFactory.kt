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

/**
 * Lets a property delegate to the factory (`val LOG: Logger by loggerFactory`); the logger is
 * created for the class that owns the property.
 */
operator fun LoggerFactory.getValue(thisRef: Any, property: kotlin.reflect.KProperty<*>): Logger =
    createLogger(thisRef.javaClass)
