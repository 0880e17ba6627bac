/*
 * Exception type that carries only a message, with no cause or extra fields.
 */
package cz.dorvezo.belts

class BeltToFlowException(message: String) : Exception(message)
