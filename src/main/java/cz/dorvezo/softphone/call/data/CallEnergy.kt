/*
 * Incoming and outgoing energy pair; empty() sets both to zero.
 */
package cz.dorvezo.softphone.call.data

data class CallEnergy(val incoming: Float, val outgoing: Float) {
    companion object {
        fun empty() = CallEnergy(0f, 0f)
    }
}
