/*
 * Thrown by register for a wrong implementation or after registration closed.
 */
package cz.dorvezo.ali.sm

class ServiceRegistrationException(message: String) : RuntimeException(message)
