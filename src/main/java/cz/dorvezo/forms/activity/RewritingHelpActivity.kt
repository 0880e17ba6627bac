package cz.dorvezo.forms.activity

import android.text.method.LinkMovementMethod
import android.view.View
import androidx.core.text.HtmlCompat
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.RewritingHelp
import cz.dorvezo.util.Units
import javax.inject.Inject

/**
 * Shows the rewriting help text carried by the route, or else the route's named form.
 */
class RewritingHelpActivity @Inject constructor(
    themeRepository: ThemeRepository
) : RewritingBase<RewritingHelp>(themeRepository) {

    override fun createContent(): View? {
        // Opened by its form name alone (no text), it shows the form the engine describes under that name.
        if (routeData.text.isEmpty()) return loadFormDescription()?.let(::createForm)
        val padding = Units.dp(16f)
        return android.widget.TextView(this).apply {
            setPadding(padding, padding, padding, padding)
            text = HtmlCompat.fromHtml(routeData.text, HtmlCompat.FROM_HTML_MODE_LEGACY)
            movementMethod = LinkMovementMethod.getInstance()
        }
    }
}
