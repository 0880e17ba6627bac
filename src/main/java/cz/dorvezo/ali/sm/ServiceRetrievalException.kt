/*
 * Declared by ServiceResolver.getService; ServiceManager.get may throw it instead of returning
 * null.
 */
package cz.dorvezo.ali.sm

class ServiceRetrievalException(message: String) : RuntimeException(message)
