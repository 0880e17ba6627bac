package cz.dorvezo.forms.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Rewriting
import cz.dorvezo.android.routes.forms.RewritingRuleEdit
import cz.dorvezo.data.nrewrite.NRewriting
import cz.dorvezo.data.nrewrite.RuleAction
import cz.dorvezo.data.nrewrite.RuleCondition
import cz.dorvezo.data.nrewrite.RuleItem
import cz.dorvezo.gui.R
import cz.dorvezo.util.Units
import javax.inject.Inject

/**
 * Edits one rule of the route's rules XML: the rule at [RewritingRuleEdit.ruleIndex], or a new one
 * added at the end. Conditions and actions are picked in [RuleSelectionDialog] from those still
 * available, each with a field for its param. Done hands the rules XML with the rule back; back
 * leaves without a result.
 */
class RewritingRuleEditActivity @Inject constructor(
    themeRepository: ThemeRepository
) : RewritingBase<RewritingRuleEdit>(themeRepository), RuleSelectionDialog.DialogInterface {

    private val items = mutableListOf<Pair<RuleItem, View>>()
    private lateinit var conditionList: LinearLayout
    private lateinit var actionList: LinearLayout

    override fun createContent(): View {
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        conditionList = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        actionList = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(createViewWithButton(R.string.condition_type, addButton(RuleSelectionDialog.CONDITION)))
        layout.addView(conditionList)
        layout.addView(createViewWithButton(R.string.action_type, addButton(RuleSelectionDialog.ACTION)))
        layout.addView(actionList)

        routeData.ruleIndex?.let { NRewriting(routeData.rewritingXml).getRules().getOrNull(it) }?.let { rule ->
            (rule.conditions + rule.actions).forEach(::onRuleSelected)
        }
        return layout
    }

    private fun addButton(type: Int): View = ImageButton(this).apply {
        setImageResource(R.drawable.ic_add)
        contentDescription = getString(if (type == RuleSelectionDialog.CONDITION) R.string.condition_type else R.string.action_type)
        setOnClickListener { showSelection(type) }
    }

    private fun showSelection(type: Int) {
        val selected = items.map { it.first }
        val available = when (type) {
            RuleSelectionDialog.CONDITION -> (1..7).mapNotNull { RuleCondition.fromType(it) }
            else -> RuleAction.getAllActions()
        }.filter { it.isAvailable(routeData.type, selected) }.map { it.type }
        RuleSelectionDialog().apply {
            arguments = Bundle().apply {
                putInt(RuleSelectionDialog.TYPE_EXTRA, type)
                putIntegerArrayList(RuleSelectionDialog.ITEMS_EXTRA, ArrayList(available))
            }
        }.show(supportFragmentManager, TAG_SELECTION)
    }

    override fun onRuleSelected(ruleItem: RuleItem) {
        val padding = Units.dp(16f)
        val param = ruleItem.param
        val row = when {
            param == null -> android.widget.TextView(this).apply { text = ruleItem.title }
            param.inputType == null -> CheckBox(this).apply {
                text = ruleItem.title
                isChecked = param.value == "1"
            }
            else -> EditText(this).apply {
                hint = param.hint.ifEmpty { ruleItem.title }
                inputType = param.inputType!!
                setText(param.value)
            }
        }.apply { setPadding(padding, padding / 2, padding, padding / 2) }
        items += ruleItem to row
        (if (ruleItem is RuleCondition) conditionList else actionList).addView(row)
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.account_menu, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_done) {
            saveAndClose()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun saveAndClose() {
        items.forEach { (item, view) ->
            when (view) {
                is CheckBox -> item.setParam(if (view.isChecked) "1" else "0")
                is EditText -> item.setParam(view.text.toString())
            }
        }
        val rules = NRewriting(routeData.rewritingXml).withRule(
            routeData.ruleIndex,
            items.map { it.first }.filterIsInstance<RuleCondition>(),
            items.map { it.first }.filterIsInstance<RuleAction>(),
        )
        finishWithResult(Rewriting.Result(rules.getRulesXML().toString(), true))
    }

    override fun onNavigateBack() {
        finishWithoutResult()
    }

    private companion object {
        const val TAG_SELECTION = "rule_selection"
    }
}
