package cz.dorvezo.data.nrewrite

import cz.dorvezo.ali.Xml

/**
 * Number rewriting rules held as XML: a root element with one `rule` child per rule. A rule lists
 * its conditions as `condition` elements inside a `conditions` element and its actions as `action`
 * elements, directly or inside an `actions` element; each names its kind in the `type` attribute
 * (or, for an action, as its text), as accepted by [RuleCondition.fromString] and
 * [RuleAction.fromString], and holds its param as its text.
 *
 * The XML is kept as given, so [getRulesXML] returns it with its own root name and can be merged
 * back into the item it came from.
 */
class NRewriting(rulesXml: Xml?) {

    /**
     * Text that is null or not well-formed gives an empty rule set.
     */
    constructor(rulesXml: String?) : this(Xml.parse(rulesXml))

    /**
     * One rule: it applies when all its conditions hold.
     */
    class Rule(val conditions: List<RuleCondition>, val actions: List<RuleAction>)

    private val mRulesXml: Xml = rulesXml ?: Xml(ROOT)

    fun getRulesXML(): Xml = mRulesXml

    fun getRuleCount(): Int = rules().size

    /**
     * True when any rule overrides the dial action ([RuleAction.DialAction]).
     */
    fun containsDialAction(): Boolean =
        rules().any { rule -> actions(rule).any { RuleAction.fromString(it.getAttribute(TYPE) ?: it.value) is RuleAction.DialAction } }

    /**
     * The rules in order, with their known conditions and actions (unknown kinds are left out).
     */
    fun getRules(): List<Rule> = rules().map { rule ->
        Rule(
            rule.getChild(CONDITIONS)?.children.orEmpty().filter { it.name == CONDITION }
                .mapNotNull { c -> RuleCondition.fromString(c.getAttribute(TYPE))?.also { it.setParam(c.value) } },
            actions(rule).mapNotNull { a ->
                val type = a.getAttribute(TYPE)
                RuleAction.fromString(type ?: a.value)?.also { if (type != null) it.setParam(a.value) }
            },
        )
    }

    /**
     * These rules with the rule at [index] replaced by one of [conditions] and [actions], or with
     * that rule added at the end when [index] is null.
     */
    fun withRule(index: Int?, conditions: List<RuleItem>, actions: List<RuleItem>): NRewriting {
        val rule = Xml(RULE).apply {
            addChild(Xml(CONDITIONS).apply { conditions.forEach { addChild(itemXml(CONDITION, it)) } })
            addChild(Xml(ACTIONS).apply { actions.forEach { addChild(itemXml(ACTION, it)) } })
        }
        val ruleXmls = rules()
        val root = Xml(mRulesXml.name)
        mRulesXml.attributes.forEach { (name, value) -> root.setAttribute(name, value) }
        mRulesXml.children.forEach { child ->
            root.addChild(if (index != null && child === ruleXmls.getOrNull(index)) rule else child)
        }
        if (index == null || index !in ruleXmls.indices) root.addChild(rule)
        return NRewriting(root)
    }

    /**
     * The number as these rules leave it: the first rule whose conditions all hold applies its
     * actions in order; a [RuleAction.Continue] among them lets the following rules apply to the
     * result too. Actions that don't change the number are passed over.
     */
    fun rewrite(number: String): String {
        var result = number
        for (rule in getRules()) {
            if (!rule.conditions.all { matches(it, result) }) continue
            val matched = rule.conditions.firstOrNull { it is RuleCondition.StartWith || it is RuleCondition.Equals || it is RuleCondition.Contains }
            for (action in rule.actions) {
                val value = action.param?.value.orEmpty()
                result = when (action) {
                    is RuleAction.ReplaceWith -> replaceMatched(matched, result, value)
                    is RuleAction.Prepend -> value + result
                    is RuleAction.Append -> result + value
                    else -> result
                }
            }
            if (rule.actions.none { it is RuleAction.Continue }) break
        }
        return result
    }

    private fun matches(condition: RuleCondition, number: String): Boolean {
        val value = condition.param?.value.orEmpty()
        return when (condition) {
            is RuleCondition.StartWith -> number.startsWith(value)
            is RuleCondition.DoesNotStartWith -> !number.startsWith(value)
            is RuleCondition.Equals -> number == value
            is RuleCondition.Contains -> number.contains(value)
            is RuleCondition.ShorterThen -> value.toIntOrNull()?.let { number.length < it } ?: false
            is RuleCondition.LongerThen -> value.toIntOrNull()?.let { number.length > it } ?: false
            is RuleCondition.LengthEquals -> value.toIntOrNull()?.let { number.length == it } ?: false
        }
    }

    /**
     * Replaces the part of the number the condition matched: the prefix, the whole number or the
     * first occurrence; with none matched (does-not-start-with), the replacement goes in front.
     */
    private fun replaceMatched(matched: RuleCondition?, number: String, replacement: String): String {
        val value = matched?.param?.value.orEmpty()
        return when (matched) {
            is RuleCondition.StartWith -> replacement + number.removePrefix(value)
            is RuleCondition.Equals -> replacement
            is RuleCondition.Contains -> number.replaceFirst(value, replacement)
            else -> replacement + number
        }
    }

    private fun itemXml(name: String, item: RuleItem): Xml =
        Xml(name, item.param?.value).apply { setAttribute(TYPE, item.type.toString()) }

    private fun rules(): List<Xml> = mRulesXml.children.filter { it.name == RULE }

    private fun actions(rule: Xml): List<Xml> =
        rule.children.filter { it.name == ACTION } +
            rule.children.filter { it.name == ACTIONS }.flatMap { group -> group.children.filter { it.name == ACTION } }

    private companion object {
        const val ROOT = "rewriting"
        const val RULE = "rule"
        const val CONDITIONS = "conditions"
        const val CONDITION = "condition"
        const val ACTIONS = "actions"
        const val ACTION = "action"
        const val TYPE = "type"
    }
}
