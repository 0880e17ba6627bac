package cz.dorvezo.startup

/**
 * The startup state the lifecycle is upgraded to before the annotated activity is created.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class ActivityNeedsStartupState(val value: StartupLifecycle.State)
