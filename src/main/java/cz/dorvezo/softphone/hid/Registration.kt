/*
 * Links a spec and target to a RegistrationTarget and to a predicate that tests Android KeyEvents
 * against the spec.
 */
package cz.dorvezo.softphone.hid

import android.view.KeyEvent

internal class Registration(
    val spec: HidJni.KeyPressSpec,
    val target: HidJni.KeyPressTarget,
    val registrationTarget: RegistrationTarget,
    val matchesSpec: (KeyEvent) -> Boolean,
) {
    /**
     * Equality and hashCode use only spec and target, so registrations that differ only in
     * registrationTarget or matchesSpec count as duplicates.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Registration) return false
        if (spec != other.spec) return false
        if (target != other.target) return false

        return true
    }

    override fun hashCode(): Int {
        var result = spec.hashCode()
        result = 31 * result + target.hashCode()
        return result
    }
}
