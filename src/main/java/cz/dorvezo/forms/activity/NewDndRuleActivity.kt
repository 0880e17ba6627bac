/*
 * Edits one do-not-disturb rule held as XML text. onCreate parses the incoming rule into the
 * switches, the comment field and the numbers list, and Done serializes them back through
 * buildXml. Numbers come from the contact picker or a typed dialog. Both are started from a bottom
 * sheet whose click handlers call back into this activity and close the sheet first. The rule's
 * index passes through unchanged, so the caller can tell an edit from a new rule; summary reads
 * the same XML format for the rules list.
 */
package cz.dorvezo.forms.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cz.dorvezo.android.routes.ContactPicker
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

    /** Numbers (URIs) the rule applies to, kept as child elements of the rule XML. */
    private val numbers = mutableListOf<String>()
    /**
     * Reads numbers directly, so every change to numbers must notify it.
     */
    private val numbersAdapter = NumbersAdapter()

    /**
     * A canceled or failed pick adds nothing. Picked entries without a URI are skipped, and
     * addNumber drops duplicates.
     */
    private val contactPickerLauncher = registerForNavigationResult(ContactPicker.contract) { result ->
        if (result.isSuccess()) {
            result.requireResult().selection.mapNotNull { it.uri }.forEach(::addNumber)
        }
    }

    override fun onCreate(routeData: NewDndRule, savedInstanceState: Bundle?) {
        super.onCreate(routeData, savedInstanceState)
        binding = NewDndRuleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A null or unparsable entry leaves existing null, so every field below takes its default.
        val existing = routeData.entry?.let { Xml.parse(it.xml) }
        // Enabled defaults to on: anything but "0", including a missing attribute, counts as
        // enabled. Unknown contacts defaults to off, and only "1" turns it on.
        binding.dndRuleEnabledSwitch.isChecked = existing?.getAttribute(ATTR_ENABLED) != "0"
        binding.unknownContactSwitch.isChecked = existing?.getAttribute(ATTR_UNKNOWN) == "1"
        binding.edittextComment.setText(existing?.getAttribute(ATTR_COMMENT).orEmpty())
        // Only number children that have a value are kept; any other child is dropped and won't be
        // in the XML that Done builds.
        existing?.children?.filter { it.name == TAG_NUMBER }?.mapNotNullTo(numbers) { it.value }

        binding.contactsListview.layoutManager = LinearLayoutManager(this)
        binding.contactsListview.adapter = numbersAdapter
        binding.addNewNumberButton.setOnClickListener {
            NewDndRuleBottomSheetDialog().show(supportFragmentManager, TAG_SHEET)
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.account_menu, menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.action_done) {
            // Index from the route, null for a new rule.
            finishWithResult(NewDndRule.Result(NewDndRule.DndRuleEntry(routeData.entry?.index, buildXml())))
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    /** Called by [NewDndRuleBottomSheetDialog]: picks numbers from the contacts. */
    fun onAddFromContactsClicked(view: View) {
        dismissSheet()
        // The current numbers are passed as the picker's preselection.
        contactPickerLauncher.launch(ContactPicker(selection = numbers.map { ContactPicker.Entry.Uri(it) }))
    }

    /** Called by [NewDndRuleBottomSheetDialog]: asks for a number typed by hand. */
    fun onEnterNumberClicked(view: View) {
        dismissSheet()
        val input = EditText(this)
        AlertDialog.Builder(this)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> addNumber(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Called by [NewDndRuleBottomSheetDialog]: closes the sheet without adding anything. */
    fun onNumberCancelClicked(view: View) {
        dismissSheet()
    }

    private fun dismissSheet() {
        (supportFragmentManager.findFragmentByTag(TAG_SHEET) as? NewDndRuleBottomSheetDialog)?.dismiss()
    }

    private fun addNumber(number: String) {
        val trimmed = number.trim()
        // Duplicates are checked after trimming, so " 123 " and "123" count as one number.
        if (trimmed.isNotEmpty() && trimmed !in numbers) {
            numbers.add(trimmed)
            // Only the appended row is notified.
            numbersAdapter.notifyItemInserted(numbers.size - 1)
        }
    }

    private fun buildXml(): String {
        // htmlEncode escapes quotes, ampersands and angle brackets so the text can't break the
        // quoted attribute or the element; for example a"b becomes a&quot;b. Numbers are encoded
        // the same way.
        val comment = TextUtils.htmlEncode(binding.edittextComment.text.toString())
        val enabled = if (binding.dndRuleEnabledSwitch.isChecked) "1" else "0"
        val unknown = if (binding.unknownContactSwitch.isChecked) "1" else "0"
        val children = numbers.joinToString("") { "<$TAG_NUMBER>${TextUtils.htmlEncode(it)}</$TAG_NUMBER>" }
        // Example: enabled on, unknown off, comment Night and one number 123 give <rule
        // enabled="1" unknownContacts="0" comment="Night"><number>123</number></rule>.
        return "<$TAG $ATTR_ENABLED=\"$enabled\" $ATTR_UNKNOWN=\"$unknown\" $ATTR_COMMENT=\"$comment\">$children</$TAG>"
    }

    private inner class NumbersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = numbers[position]
        }

        override fun getItemCount(): Int = numbers.size
    }

    override fun onNavigateBack() {
        // Back discards every change made on this screen.
        finishWithoutResult()
    }

    companion object {
        private const val TAG = "rule"
        private const val ATTR_ENABLED = "enabled"
        private const val ATTR_UNKNOWN = "unknownContacts"
        private const val ATTR_COMMENT = "comment"
        private const val TAG_NUMBER = "number"
        private const val TAG_SHEET = "new_dnd_rule_sheet"

        /** A rule's line in the rules list: its comment, else its numbers. */
        fun summary(xml: String): String {
            // An unparsable rule gives an empty line.
            val rule = Xml.parse(xml) ?: return ""
            // An empty comment falls back to the numbers: no comment with numbers 123 and 456
            // gives "123, 456"; with neither, the result is empty.
            return rule.getAttribute(ATTR_COMMENT)?.takeIf { it.isNotEmpty() }
                ?: rule.children.filter { it.name == TAG_NUMBER }.mapNotNull { it.value }.joinToString(", ")
        }
    }
}
