package cz.dorvezo.forms.activity

import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.widget.doAfterTextChanged
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.RewritingTest
import cz.dorvezo.data.nrewrite.NRewriting
import cz.dorvezo.util.Units
import javax.inject.Inject

/**
 * Lets the user type a number and shows it as the route's rewriting rules leave it.
 */
class RewritingTestActivity @Inject constructor(
    themeRepository: ThemeRepository
) : RewritingBase<RewritingTest>(themeRepository) {

    override fun createContent(): View {
        val padding = Units.dp(16f)
        val rules = NRewriting(loadRewritingXml())
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
        }
        val result = TextView(this)
        layout.addView(EditText(this).apply {
            inputType = InputType.TYPE_CLASS_PHONE
            setHint(cz.dorvezo.gui.R.string.dialed_number)
            setSingleLine()
            doAfterTextChanged { result.text = rules.rewrite(it?.toString().orEmpty()) }
        })
        layout.addView(result)
        return layout
    }
}
