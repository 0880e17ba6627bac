package cz.dorvezo.data.nrewrite

import cz.dorvezo.ali.Xml

/**
 * Number rewriting rules held as XML: a root element with one `rule` child per rule. A rule lists
 * its actions as `action` elements, directly or inside an `actions` element; an action names its
 * kind in the `type` attribute (or as its text), as accepted by [RuleAction.fromString].
 *
 * The XML is kept as given, so [getRulesXML] returns it with its own root name and can be merged
 * back into the item it came from.
 */
class NRewriting(rulesXml: Xml?) {

    /**
     * Text that is null or not well-formed gives an empty rule set.
     */
    constructor(rulesXml: String?) : this(Xml.parse(rulesXml))

    private val mRulesXml: Xml = rulesXml ?: Xml(ROOT)

    fun getRulesXML(): Xml = mRulesXml

    fun getRuleCount(): Int = rules().size

    /**
     * True when any rule overrides the dial action ([RuleAction.DialAction]).
     */
    fun containsDialAction(): Boolean =
        rules().any { rule -> actionTypes(rule).any { RuleAction.fromString(it) is RuleAction.DialAction } }

    private fun rules(): List<Xml> = mRulesXml.children.filter { it.name == RULE }

    private fun actionTypes(rule: Xml): List<String> {
        val actions = rule.children.filter { it.name == ACTION } +
            rule.children.filter { it.name == ACTIONS }.flatMap { group -> group.children.filter { it.name == ACTION } }
        return actions.mapNotNull { it.getAttribute(TYPE) ?: it.value }
    }

    private companion object {
        const val ROOT = "rewriting"
        const val RULE = "rule"
        const val ACTIONS = "actions"
        const val ACTION = "action"
        const val TYPE = "type"
    }
}
