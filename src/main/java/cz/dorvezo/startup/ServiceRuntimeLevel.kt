package cz.dorvezo.startup

/**
 * Marks the runtime level at which an application service is registered and started.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class ServiceRuntimeLevel(val value: ApplicationServices.RuntimeLevel)
