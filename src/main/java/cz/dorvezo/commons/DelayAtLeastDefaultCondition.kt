package cz.dorvezo.commons

/**
 * Condition that returns true for any value, null included.
 */
private object DelayAtLeastDefaultCondition: Function1<Any?, Boolean> {

    override fun invoke(v: Any?) = true
}
