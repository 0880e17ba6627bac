/*
 * Relays an incoming call rewriting route to the number rewriting form, copying its label,
 * rewriting XML and type, and finishes with whatever result that form returns.
 */
package cz.dorvezo.forms.activity

import android.os.Bundle
import android.view.View

import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.IncomingCallRewriting
import cz.dorvezo.android.routes.forms.NumberRewriting

import javax.inject.Inject

/**
 * Forwards an incoming call rewriting request to the number rewriting form
 * and finishes with its result.
 */
class IncomingCallNumberRewritingActivity @Inject constructor(
        themeRepository: ThemeRepository
) : RewritingBase<IncomingCallRewriting>(themeRepository) {

    /**
     * There is no layout of its own, because the activity only hosts the forwarded form.
     */
    override fun createContent(): View? = null

    override fun onCreate(routeData: IncomingCallRewriting, savedInstanceState: Bundle?) {
        val launcher = registerForNavigationResult(contract = NumberRewriting.contract) {
            finishWithResult(it)
        }
        // The form is launched only on first creation. After recreation the registered launcher
        // still delivers the result without opening the form again.
        if (savedInstanceState == null) {
            launcher.launch(NumberRewriting(
                    label = routeData.label,
                    rewritingXml = routeData.rewritingXml,
                    type = routeData.type
            ))
        }
    }
}
