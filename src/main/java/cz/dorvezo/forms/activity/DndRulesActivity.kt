package cz.dorvezo.forms.activity

import android.os.Bundle
import android.view.View
import cz.dorvezo.android.data.screen.routing.NavigationResult
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.DndRules
import cz.dorvezo.android.routes.forms.NewDndRule
import cz.dorvezo.gui.softphone.databinding.DndRulesBinding
import javax.inject.Inject

/**
 * The do-not-disturb rules of an account. The add button opens the new rule form; rules
 * coming back from it are kept in the order they were added.
 */
class DndRulesActivity @Inject constructor(
    themeRepository: ThemeRepository
) : FormScreen<DndRules>(themeRepository) {

    private lateinit var binding: DndRulesBinding
    private lateinit var newRuleLauncher: NavigationResultLauncher<NewDndRule>
    private val rules = mutableListOf<NewDndRule.DndRuleEntry>()

    override fun onCreate(routeData: DndRules, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        binding = DndRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        newRuleLauncher = registerForNavigationResult(NewDndRule.contract, ::onNewRuleResult)
        binding.fab.setOnClickListener { newRuleLauncher.launch(NewDndRule(title = null, entry = null)) }
        binding.deleteRules.setOnClickListener {
            rules.clear()
            updateEmptyState()
        }
        updateEmptyState()
    }

    private fun onNewRuleResult(result: NavigationResult<NewDndRule.Result>) {
        if (result.isCanceled()) return
        val entry = result.requireResult().entry
        val index = entry.index
        if (index != null && index in rules.indices) {
            rules[index] = entry
        } else {
            rules.add(entry.copy(index = rules.size))
        }
        updateEmptyState()
    }

    private fun updateEmptyState() {
        binding.emptyRulesView.visibility = if (rules.isEmpty()) View.VISIBLE else View.GONE
        binding.deleteRules.visibility = if (rules.isEmpty()) View.GONE else View.VISIBLE
    }
}
