package cz.dorvezo.cloudsoftphone.chime.fragment

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import cz.dorvezo.gui.softphone.R

/**
 * Asks for the password of the meeting being joined. [onPasswordEntered] gets the typed password
 * when it is confirmed and not empty; cancelling gives nothing. A dialog recreated by the system
 * without its owner closes itself, since the callback is gone.
 */
class RequestPasswordFragment(
    private val onPasswordEntered: ((String) -> Unit)? = null
) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val input = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setHint(R.string.chime_meeting_password)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.chime_meeting_password)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val password = input.text.toString()
                if (password.isNotEmpty()) {
                    onPasswordEntered?.invoke(password)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    override fun onStart() {
        super.onStart()
        if (onPasswordEntered == null) {
            dismissAllowingStateLoss()
        }
    }
}
