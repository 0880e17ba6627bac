package cz.dorvezo.forms.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.NewDndRule
import cz.dorvezo.gui.R
import cz.dorvezo.gui.softphone.databinding.NewDndRuleBinding
import cz.dorvezo.ali.Xml
import javax.inject.Inject

/**
 * Creates a do-not-disturb rule, or edits the one in [NewDndRule.entry]. Done returns the rule
 * to the caller; back leaves without a result.
 */
class NewDndRuleActivity @Inject constructor(
    themeRepository: ThemeRepository
) : FormScreen<NewDndRule>(themeRepository) {

    private lateinit var binding: NewDndRuleBinding

    override fun onCreate(routeData: NewDndRule, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        binding = NewDndRuleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val existing = routeData.entry?.let { Xml.parse(it.xml) }
        binding.dndRuleEnabledSwitch.isChecked = existing?.getAttribute(ATTR_ENABLED) != "0"
        binding.unknownContactSwitch.isChecked = existing?.getAttribute(ATTR_UNKNOWN) == "1"
        binding.edittextComment.setText(existing?.getAttribute(ATTR_COMMENT).orEmpty())
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.account_menu, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_done) {
            finishWithResult(NewDndRule.Result(NewDndRule.DndRuleEntry(routeData.entry?.index, buildXml())))
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    private fun buildXml(): String {
        val comment = TextUtils.htmlEncode(binding.edittextComment.text.toString())
        val enabled = if (binding.dndRuleEnabledSwitch.isChecked) "1" else "0"
        val unknown = if (binding.unknownContactSwitch.isChecked) "1" else "0"
        return "<$TAG $ATTR_ENABLED=\"$enabled\" $ATTR_UNKNOWN=\"$unknown\" $ATTR_COMMENT=\"$comment\"/>"
    }

    override fun onNavigateBack() {
        finishWithoutResult()
    }

    private companion object {
        const val TAG = "rule"
        const val ATTR_ENABLED = "enabled"
        const val ATTR_UNKNOWN = "unknownContacts"
        const val ATTR_COMMENT = "comment"
    }
}
