/*
 * Marks a class with a scope string that is kept only in source.
 */
package cz.dorvezo.ali

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.SOURCE)
annotation class WithLog(val scope: String)
