/*
 * Holds either a value or a Throwable, can be built and inspected from Java through static
 * factories, and converts to and from Kotlin's Result. A non-null exception alone marks a failure.
 */
package cz.dorvezo.commons

import kotlin.jvm.JvmStatic

/**
 * Java-friendly counterpart of Kotlin's Result, holding either a value or
 * an exception.
 */
class ResultCompat<T> private constructor(
    private val value: T?,
    private val exception: Throwable?
) {
    companion object {
        @JvmStatic
        fun <T> success(value: T) = ResultCompat(value, null)

        @JvmStatic
        fun <T> failure(exception: Throwable) = ResultCompat<T>(null, exception)

        @JvmStatic
        fun <T> Result<T>.toResultCompat(): ResultCompat<T> = fromResult(this)

        @JvmStatic
        fun <T> fromResult(result: Result<T>): ResultCompat<T> {
            // getOrThrow cannot throw after the isSuccess check, and exceptionOrNull is non-null
            // on failure, so checkNotNull only asserts this.
            return if (result.isSuccess) success(result.getOrThrow())
            else failure(checkNotNull(result.exceptionOrNull()))
        }
    }

    fun toResult(): Result<T> = when {
        exception != null -> Result.failure(exception)
        // A success that holds null has no value to wrap, so toResult throws for it even though
        // isSuccess is true.
        value != null -> Result.success(value)
        else -> throw IllegalArgumentException("Required value was null.")
    }

    val isSuccess: Boolean
        get() = exception == null

    val isFailure: Boolean
        get() = exception != null

    fun getOrNull(): T? = value
    fun exceptionOrNull(): Throwable? = exception
}
