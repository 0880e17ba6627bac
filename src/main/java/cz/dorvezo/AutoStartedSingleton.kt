package cz.dorvezo

/**
 * Marks a singleton contributed into the application graph's set of singletons that start with
 * the application: the application injects the set, which creates each of them.
 */
interface AutoStartedSingleton
