package cz.dorvezo.forms.activity

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import cz.dorvezo.android.reactive.softphone.repository.ThemeRepository
import cz.dorvezo.android.routes.forms.Rewriting
import cz.dorvezo.android.routes.forms.RewritingRuleEdit
import cz.dorvezo.gui.R
import cz.dorvezo.util.Units
import javax.inject.Inject

/**
 * Edits the rewriting rules XML of the route. Done hands the edited XML back; back leaves
 * without a result.
 */
class RewritingRuleEditActivity @Inject constructor(
    themeRepository: ThemeRepository
) : RewritingBase<RewritingRuleEdit>(themeRepository) {

    private lateinit var editor: EditText

    override fun createContent(): View {
        val padding = Units.dp(16f)
        editor = EditText(this).apply {
            setPadding(padding, padding, padding, padding)
            setText(routeData.rewritingXml.orEmpty())
        }
        return editor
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
        val xml = editor.text.toString()
        finishWithResult(Rewriting.Result(xml, xml != routeData.rewritingXml.orEmpty()))
    }

    override fun onNavigateBack() {
        finishWithoutResult()
    }
}
