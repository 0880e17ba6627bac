package cz.dorvezo.forms.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import cz.dorvezo.android.data.screen.routing.NavigationResult
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.NumberRewriting
import cz.dorvezo.android.routes.forms.Rewriting
import cz.dorvezo.android.routes.forms.RewritingRuleEdit
import cz.dorvezo.gui.R
import javax.inject.Inject

/**
 * The number rewriting rules of the route's [Rewriting.Type]. Rules are added and edited on the
 * rule edit screen; leaving hands the current rules XML back to the caller, marked dirty when an
 * edit came back.
 */
class NumberRewritingActivity @Inject constructor(
    themeRepository: ThemeRepository
) : RewritingBase<NumberRewriting>(themeRepository) {

    private var rewritingXml: String = ""
    private var isDirty = false
    private lateinit var ruleEditLauncher: NavigationResultLauncher<RewritingRuleEdit>

    override fun onCreate(routeData: NumberRewriting, savedInstanceState: Bundle?) {
        rewritingXml = routeData.rewritingXml.orEmpty()
        ruleEditLauncher = registerForNavigationResult(RewritingRuleEdit.contract, ::onRuleEditResult)
        super.onCreate(routeData, savedInstanceState)
    }

    override fun createContent(): View {
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val addButton = FloatingActionButton(this).apply {
            setImageResource(R.drawable.ic_add_white_24dp)
            setOnClickListener {
                ruleEditLauncher.launch(
                    RewritingRuleEdit(
                        label = getString(R.string.add_rewriting_rule),
                        rewritingXml = rewritingXml,
                        type = routeData.type,
                        ruleIndex = null,
                    )
                )
            }
        }
        layout.addView(createViewWithButton(R.string.rewriting_rules, addButton))
        return layout
    }

    private fun onRuleEditResult(result: NavigationResult<Rewriting.Result>) {
        if (result.isCanceled()) return
        rewritingXml = result.requireResult().rewritingXml
        isDirty = true
    }

    override fun saveAndClose() {
        finishWithResult(Rewriting.Result(rewritingXml, isDirty))
    }

    override fun onNavigateBack() {
        saveAndClose()
    }
}
