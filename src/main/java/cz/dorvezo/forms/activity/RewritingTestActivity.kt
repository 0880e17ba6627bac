package cz.dorvezo.forms.activity

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.RewritingTest
import cz.dorvezo.util.Units
import javax.inject.Inject

/**
 * Lets the user type a number to try the route's rewriting rules on.
 */
class RewritingTestActivity @Inject constructor(
    themeRepository: ThemeRepository
) : RewritingBase<RewritingTest>(themeRepository) {

    override fun createContent(): View {
        val padding = Units.dp(16f)
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        layout.addView(EditText(this).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            setSingleLine()
        })
        return layout
    }
}
