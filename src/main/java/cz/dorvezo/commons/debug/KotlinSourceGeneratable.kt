package cz.dorvezo.commons.debug

/**
 *  When a class implements [KotlinSourceGeneratable], it can be rendered as a Kotlin source
 *  code literal that can be compiled into tests. Generated code has three significant limitations:
 *
 *  * Only limited number of types are supported. See the documentation for [renderValueToKotlinSource]
 *  * It always generates a value as one expression, regardless of the size or readability.
 *  * It names the class via it's short name [KClass.simpleName],
 *    but doesn't automatically generate imports.
 *
 *  See [renderValueToKotlinSource] for more details and disclaimers.
 */
interface KotlinSourceGeneratable {
    /**
     *  Renders this object as a portable Kotlin literal expression.
     *
     *  Implementations should return one expression (with no trailing newline).
     *
     *  Example output for `FaceLiveness`:
     *
     *  ```
     *  FaceLiveness(transactionID = "abc-123", sessionID = "sess-456", status = FaceLiveness.LivenessCheckingStatus.CHECKED)
     *  ```
     *
     *  You may assume that [FaceLiveness], [FaceLiveness.LivenessCheckingStatus] are already imported.
     */
    fun toKotlinSource(): String
}
