/*
 * Declares an application-level dialog service, tagged with the Init runtime level. Callers
 * request message dialogs with up to three buttons, error dialogs or option-list dialogs, and each
 * request returns a Disposable.
 */
package cz.dorvezo.appinterface

import android.content.DialogInterface

import cz.dorvezo.commons.Disposable
import cz.dorvezo.startup.ApplicationServices
import cz.dorvezo.startup.ServiceRuntimeLevel

@ServiceRuntimeLevel(ApplicationServices.RuntimeLevel.Init)
interface GuiAppInterfaceService : ApplicationServices.Service {
    /**
     * Pairs a button label with a click handler that receives the dialog's DialogInterface.
     */
    data class DialogButton(
        val label: String,
        val onClick: (DialogInterface) -> Unit
    )

    fun scheduleDialog(
        title: String? = null,
        message: String? = null,
        positiveButton: DialogButton? = null,
        negativeButton: DialogButton? = null,
        neutralButton: DialogButton? = null,
        onDismiss: (() -> Unit)? = null,
    ): Disposable

    fun scheduleErrorDialog(
        title: String? = null,
        message: String? = null,
    ): Disposable

    /**
     * onOptionSelected takes the dialog and an Int, matching the shape of
     * DialogInterface.OnClickListener. Every parameter has a default, so an empty options list is
     * allowed.
     */
    fun scheduleOptionsDialog(
        title: String? = null,
        message: String? = null,
        options: List<String> = emptyList(),
        onOptionSelected: ((DialogInterface, Int) -> Unit)? = null,
        onDismiss: (() -> Unit)? = null,
    ): Disposable
}
