package cz.dorvezo.data.nrewrite

/**
 * What a rule item shows of itself in the rule list: its [prefix] and, when it has one, its
 * [param].
 *
 * Items marked [ActionParamDescription] are actions whose param value is part of the description.
 */
interface ContentDescription {
    val prefix: String

    val param: RuleItem.Param?

    interface ActionParamDescription : ContentDescription
}
