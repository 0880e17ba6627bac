/*
 * Shows number rewriting rules parsed from one XML string. The edit screen receives the whole XML
 * plus a rule index (null to add) and returns the whole new XML, which replaces the local copy.
 * The adapter re-parses that string on every refresh, so rewritingXml is the only state the list
 * depends on. On leaving, the XML is written through saveRewritingXml only if an edit came back,
 * and it is handed to the caller either way.
 */
package cz.dorvezo.forms.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import cz.dorvezo.android.data.screen.routing.NavigationResult
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.NumberRewriting
import cz.dorvezo.android.routes.forms.Rewriting
import cz.dorvezo.android.routes.forms.RewritingRuleEdit
import cz.dorvezo.data.nrewrite.NRewriting
import cz.dorvezo.data.nrewrite.RuleItem
import cz.dorvezo.gui.R
import cz.dorvezo.gui.databinding.NumberRewritingRuleRecyclerItemBinding
import javax.inject.Inject

/**
 * The number rewriting rules of the route's [Rewriting.Type], one row a rule. Rules are added and
 * edited on the rule edit screen; leaving keeps changed rules (see [saveRewritingXml]) and hands the
 * current rules XML back to the caller, marked dirty when an edit came back.
 */
class NumberRewritingActivity @Inject constructor(
    themeRepository: ThemeRepository
) : RewritingBase<NumberRewriting>(themeRepository) {

    /**
     * Empty when nothing is stored; replaced whole by each accepted edit.
     */
    private var rewritingXml: String = ""
    /**
     * Set by any non-canceled edit result, even one that returns the same XML, and never cleared.
     */
    private var isDirty = false
    private lateinit var ruleEditLauncher: NavigationResultLauncher<RewritingRuleEdit>
    private val rulesAdapter = RulesAdapter()

    override fun onCreate(routeData: NumberRewriting, savedInstanceState: Bundle?) {
        ruleEditLauncher = registerForNavigationResult(RewritingRuleEdit.contract, ::onRuleEditResult)
        super.onCreate(routeData, savedInstanceState)
    }

    override fun createContent(): View {
        rewritingXml = loadRewritingXml().orEmpty()
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        val addButton = FloatingActionButton(this).apply {
            setImageResource(R.drawable.ic_add_white_24dp)
            contentDescription = getString(R.string.add_rewriting_rule)
            // A null index asks the edit screen for a new rule.
            setOnClickListener { editRule(null) }
        }
        layout.addView(createViewWithButton(R.string.rewriting_rules, addButton))
        layout.addView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(this@NumberRewritingActivity)
            isNestedScrollingEnabled = false
            adapter = rulesAdapter
        })
        // First fill of the list from the XML just loaded.
        rulesAdapter.refresh()
        return layout
    }

    private fun editRule(ruleIndex: Int?) {
        ruleEditLauncher.launch(
            RewritingRuleEdit(
                label = getString(R.string.add_rewriting_rule),
                rewritingXml = rewritingXml,
                type = routeData.type,
                ruleIndex = ruleIndex,
            )
        )
    }

    private fun onRuleEditResult(result: NavigationResult<Rewriting.Result>) {
        if (result.isCanceled()) return
        rewritingXml = result.requireResult().rewritingXml
        isDirty = true
        rulesAdapter.refresh()
    }

    override fun saveAndClose() {
        // Unchanged rules aren't written; the caller still gets the XML, with the dirty flag
        // false.
        if (isDirty) saveRewritingXml(rewritingXml)
        finishWithResult(Rewriting.Result(rewritingXml, isDirty))
    }

    override fun onNavigateBack() {
        // Back also saves, so this screen has no way to discard an accepted edit.
        saveAndClose()
    }

    private class RuleViewHolder(val binding: NumberRewritingRuleRecyclerItemBinding) :
        RecyclerView.ViewHolder(binding.root)

    private inner class RulesAdapter : RecyclerView.Adapter<RuleViewHolder>() {
        private var rules: List<NRewriting.Rule> = emptyList()

        fun refresh() {
            // Re-parses the whole XML, so the full list is redrawn.
            rules = NRewriting(rewritingXml).getRules()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = rules.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RuleViewHolder =
            RuleViewHolder(NumberRewritingRuleRecyclerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)).apply {
                // The position is read at click time, so it is the row's current position rather
                // than the one it was created at.
                binding.numberRewritingRuleEditImage.setOnClickListener { editRule(bindingAdapterPosition) }
            }

        override fun onBindViewHolder(holder: RuleViewHolder, position: Int) {
            val rule = rules[position]
            // Items are joined with ", ". For example, an item with prefix A and param value 1
            // shows "A 1"; with an empty or missing param it shows "A".
            holder.binding.numberRewritingRuleCondition.text = rule.conditions.joinToString(", ", transform = ::describe)
            holder.binding.numberRewritingRuleAction.text = rule.actions.joinToString(", ", transform = ::describe)
        }

        /**
         * An item shows its prefix and, when it has one, its param's value.
         */
        private fun describe(item: RuleItem): String =
            listOfNotNull(item.prefix, item.param?.value?.takeIf { it.isNotEmpty() }).joinToString(" ")
    }
}
