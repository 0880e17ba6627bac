/*
 * Exposes Pending's one-time set publicly, so holders can fill an empty value once.
 */
package cz.dorvezo.commons.observable

class MutablePending<T> : Pending<T> {
    private constructor() : super()
    constructor(value: T) : super(value)

    public override fun set(value: T) {
        super.set(value)
    }

    companion object {
        fun <T> empty() = MutablePending<T>()
    }
}
