package cz.dorvezo.libsoftphone

/**
 * Annotation for experimental Libsoftphone APIs.
 */
@Retention(AnnotationRetention.BINARY)
public annotation class ExperimentalLibsoftphone
