/*
 * Supplies an unbound forms action whose invocation has no effect.
 */
package cz.dorvezo.android.reactive.softphone.forms.actions

class ReprovisionFormsAction : FormsUiAction.UnboundAction {
    override operator fun invoke() {
        // No-op.
    }
}
