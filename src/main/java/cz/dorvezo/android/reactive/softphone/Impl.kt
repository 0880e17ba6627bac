/*
 * Dagger qualifier that selects a type's @Impl binding over other bindings, retained at runtime.
 */
package cz.dorvezo.android.reactive.softphone

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class Impl
