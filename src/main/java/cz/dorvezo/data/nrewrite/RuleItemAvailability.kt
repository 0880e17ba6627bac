/*
 * Decides whether a rule item may be offered, given the rule's Rewriting.Type and the items
 * already chosen. By default an item is refused when an item of its kind is already chosen. Each
 * nested interface calls super first and then adds one restriction: call direction, the recording
 * preference, which conditions are already chosen, or location permissions.
 */
package cz.dorvezo.data.nrewrite

import cz.dorvezo.android.routes.forms.Rewriting
import cz.dorvezo.libsoftphone.permission.Permission
import cz.dorvezo.preferences.GuiPreferences
import cz.dorvezo.startup.Embryo
import cz.dorvezo.util.Permissions

interface RuleItemAvailability {

    // An item is available unless an item of the same kind is already selected.
    fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
        if (currentSelect.isEmpty()) {
            return true
        }
        // Tests this object against each chosen item's runtime class, so an instance of a subclass
        // of a chosen item also counts as taken; e.g. with a StartWith chosen, another StartWith
        // gives false.
        return currentSelect.none { it::class.java.isInstance(this) }
    }

    interface NotIncomingCall : RuleItemAvailability {
        override fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
            // Only Incoming is refused here; Global and every other type pass.
            return super.isAvailable(type, currentSelect) && type != Rewriting.Type.Incoming
        }
    }

    interface IncomingCall : RuleItemAvailability {
        override fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
            return super.isAvailable(type, currentSelect) && type == Rewriting.Type.Incoming
        }
    }

    interface DialOut : RuleItemAvailability {
        override fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
            // Both Incoming and Global are refused, so only the remaining types pass.
            return super.isAvailable(type, currentSelect) && type != Rewriting.Type.Incoming && type != Rewriting.Type.Global
        }
    }

    interface Recording : RuleItemAvailability {
        override fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
            // The preference is read on every call, so changing recordingDisabled changes
            // availability with no rebuild of the item.
            return super.isAvailable(type, currentSelect) && !GuiPreferences.instance().recordingDisabled.get()
        }
    }

    interface NotPrefix : RuleItemAvailability {
        override fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
            if (!super.isAvailable(type, currentSelect)) {
                return false
            }
            if (currentSelect.any { it is RuleCondition.StartWith || it is RuleCondition.DoesNotStartWith || it is RuleCondition.Equals || it is RuleCondition.Contains }) {
                return false
            }
            return true
        }
    }

    interface Prefix : RuleItemAvailability {
        override fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
            if (!super.isAvailable(type, currentSelect)) {
                return false
            }
            // This is the opposite of the NotPrefix check on the same four conditions. With none
            // chosen, Prefix fails and NotPrefix may pass.
            if (currentSelect.any { it is RuleCondition.StartWith || it is RuleCondition.DoesNotStartWith || it is RuleCondition.Equals || it is RuleCondition.Contains }) {
                return true
            }
            return false
        }
    }

    interface NotLength : RuleItemAvailability {
        override fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
            if (!super.isAvailable(type, currentSelect)) {
                return false
            }
            // Only ShorterThen and LongerThen block here; LengthEquals is checked by
            // NotLengthEquals instead.
            if (currentSelect.any { it is RuleCondition.ShorterThen || it is RuleCondition.LongerThen }) {
                return false
            }
            return true
        }
    }

    interface NotLengthEquals : RuleItemAvailability {
        override fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
            if (!super.isAvailable(type, currentSelect)) {
                return false
            }
            if (currentSelect.any { it is RuleCondition.LengthEquals }) {
                return false
            }
            return true
        }
    }

    interface LocationRuleAvailability : NotIncomingCall {
        override fun isAvailable(type: Rewriting.Type, currentSelect: Collection<RuleItem>): Boolean {
            // Here super is NotIncomingCall, so incoming rules and duplicates are refused before
            // permissions are read.
            if (!super.isAvailable(type, currentSelect)) {
                return false
            }

            // The item is offered only if this permission list holds every location permission
            // string; if any one is missing, the result is false.
            val permissions = Permission.getManifestPermissions(Embryo.applicationCtx)
            return permissions.containsAll(Permissions.LOCATION.permissionStrings.toList())
        }
    }
}
