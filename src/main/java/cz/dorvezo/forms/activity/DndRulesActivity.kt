/*
 * Keeps an account's do-not-disturb rules in memory as a list of XML strings. The list is read
 * from the account once at creation and written back whole after every change. The rules list
 * feeds the adapter, the swipe callbacks and the rule form's result. Every change goes through
 * rulesChanged, which saves, then redraws, then updates the empty-state views. An edit sends the
 * row's index to the form, and the returned entry carries it back so the right rule is replaced.
 */
package cz.dorvezo.forms.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.ali.Xml
import cz.dorvezo.android.data.screen.routing.NavigationResult
import cz.dorvezo.android.data.screen.routing.NavigationResultLauncher
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.DndRules
import cz.dorvezo.android.routes.forms.NewDndRule
import cz.dorvezo.gui.softphone.R
import cz.dorvezo.gui.softphone.databinding.DndRulesBinding
import cz.dorvezo.libsoftphone.Instance.Registration
import cz.dorvezo.libsoftphone.mergeable.MergeableNodeAttributes
import javax.inject.Inject

/**
 * The do-not-disturb rules of an account ([DndRules.accountId], else the default account), kept in
 * the account's settings under [RULES]. The add button opens the new rule form; a row swiped left
 * is deleted, a row swiped right opens the form to edit it. Every change is saved to the account.
 */
class DndRulesActivity @Inject constructor(
    themeRepository: ThemeRepository
) : FormScreen<DndRules>(themeRepository), DndRuleSwipeController.SwipeControllerActions {

    private lateinit var binding: DndRulesBinding
    private lateinit var newRuleLauncher: NavigationResultLauncher<NewDndRule>
    /**
     * Null when the route names no account and there is no default; loadRules and saveRules then
     * do nothing, so the list starts empty and changes live only on this screen.
     */
    private var accountId: String? = null
    /**
     * Each element is one rule as XML text; list positions are the adapter positions.
     */
    private val rules = mutableListOf<String>()
    private val rulesAdapter = RulesAdapter()

    override fun onCreate(routeData: DndRules, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        binding = DndRulesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must be set before loadRules, which reads it.
        accountId = routeData.accountId ?: Registration.getDefaultAccountId()
        loadRules()
        binding.dndRulesList.layoutManager = LinearLayoutManager(this)
        binding.dndRulesList.adapter = rulesAdapter
        ItemTouchHelper(DndRuleSwipeController(this)).attachToRecyclerView(binding.dndRulesList)

        newRuleLauncher = registerForNavigationResult(NewDndRule.contract, ::onNewRuleResult)
        // A null entry opens a blank form, and its result carries no index, so onNewRuleResult
        // appends it.
        binding.fab.setOnClickListener { newRuleLauncher.launch(NewDndRule(title = null, entry = null)) }
        binding.deleteRules.setOnClickListener {
            rules.clear()
            rulesChanged()
        }
        updateEmptyState()
    }

    override fun swipedLeft(position: Int) {
        // Ignores a position that no longer exists, e.g. one reported after delete-all emptied the
        // list.
        if (position !in rules.indices) return
        rules.removeAt(position)
        rulesChanged()
    }

    override fun swipedRight(position: Int) {
        if (position !in rules.indices) return
        // The swiped row comes back; the rule changes only when the form returns it.
        rulesAdapter.notifyItemChanged(position)
        newRuleLauncher.launch(NewDndRule(title = null, entry = NewDndRule.DndRuleEntry(position, rules[position])))
    }

    private fun onNewRuleResult(result: NavigationResult<NewDndRule.Result>) {
        if (result.isCanceled()) return
        val entry = result.requireResult().entry
        val index = entry.index
        // A null index (new rule) or one out of range appends. For example, with 2 rules a
        // returned index of 3 adds a third rule instead of replacing one.
        if (index != null && index in rules.indices) {
            rules[index] = entry.xml
        } else {
            rules.add(entry.xml)
        }
        rulesChanged()
    }

    private fun loadRules() {
        val id = accountId ?: return
        // use closes the account once its rules are read; each child element is kept as its string
        // form.
        Registration.getAccount(id)?.use { account ->
            account.xml.getChild(RULES)?.children?.mapTo(rules) { it.toString() }
        }
    }

    private fun saveRules() {
        val id = accountId ?: return
        Registration.getAccount(id)?.use { account ->
            val node = Xml(RULES)
            // Rules that fail to parse are left out of the saved node but stay in the in-memory
            // list.
            rules.mapNotNull(Xml::parse).forEach(node::addChild)
            // The rules node is wrapped in an account element because loadRules reads the rules as
            // a direct child of the account's XML root; an emptied list still writes an empty
            // rules node.
            account.mergeValue(Xml(ACCOUNT).apply { addChild(node) }, MergeableNodeAttributes.gui())
            Registration.saveAccount(account)
        }
    }

    private fun rulesChanged() {
        saveRules()
        // The whole list is redrawn because a change may remove, replace or add any row, or clear
        // them all.
        @Suppress("NotifyDataSetChanged")
        rulesAdapter.notifyDataSetChanged()
        updateEmptyState()
    }

    private fun updateEmptyState() {
        // The two views are always opposite: the empty message shows only with no rules, the
        // delete-all button only with some.
        binding.emptyRulesView.visibility = if (rules.isEmpty()) View.VISIBLE else View.GONE
        binding.deleteRules.visibility = if (rules.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * One row a rule: its summary on [R.id.main_view], which the swipe moves to uncover the icons
     * behind it.
     */
    private inner class RulesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val row = FrameLayout(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // The edit icon sits at the start edge, which a right swipe uncovers, matching
                // swipedRight; the delete icon sits at the end edge, matching swipedLeft.
                addView(swipeIcon(R.id.dnd_rule_swipe_l_icon, android.R.drawable.ic_menu_edit, Gravity.START))
                addView(swipeIcon(R.id.dnd_rule_swipe_r_icon, android.R.drawable.ic_menu_delete, Gravity.END))
                // Added last so the summary is drawn on top of both icons.
                addView(TextView(parent.context).apply { id = R.id.main_view })
            }
            return object : RecyclerView.ViewHolder(row) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A rule that can't be parsed shows an empty line.
            holder.itemView.findViewById<TextView>(R.id.main_view).text = NewDndRuleActivity.summary(rules[position])
        }

        override fun getItemCount(): Int = rules.size

        private fun swipeIcon(id: Int, image: Int, gravity: Int) = ImageView(this@DndRulesActivity).apply {
            this.id = id
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                gravity or Gravity.CENTER_VERTICAL)
            setImageResource(image)
            // INVISIBLE rather than GONE keeps each icon's place in the row while it is hidden.
            visibility = View.INVISIBLE
        }
    }

    private companion object {
        /**
         * Root element name the rules node is wrapped in before merging.
         */
        const val ACCOUNT = "account"
        const val RULES = "dndRules"
    }
}
