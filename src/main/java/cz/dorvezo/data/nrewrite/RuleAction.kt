/*
 * Defines every action a rewrite rule can perform as a subclass of the sealed RuleAction. Each
 * subclass fixes a localized title, a prefix, a numeric type and an optional parameter template.
 * Titles are read from Android string resources in each constructor, so instances can only be
 * created once AndroidUtil can supply resources. The companion rebuilds actions from a stored name
 * or numeric type. It can also list one fresh instance of each subclass, found by reflection and
 * ordered by type.
 */
package cz.dorvezo.data.nrewrite

import android.text.TextUtils
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.R
import kotlin.reflect.full.createInstance

/**
 * List of rule actions.
 *
 * Each rule action has a title, prefix and type.
 * See [RuleItem]
 *
 */
sealed class RuleAction(
    override val title: String,
    override val prefix: String,
    type: Int,
    override var param: RuleItem.Param? = RuleItem.Param()
) : RuleItem() {
    /**
     * A mutable property initialized from the constructor argument. getAllActions sorts by this
     * value, and fromType maps the same numbers back to subclasses.
     */
    override var type: Int = type

    /**
     * The type numbers run from 1 to 14 but skip 5, so fromType and fromString return null for 5.
     */
    class ReplaceWith :
        RuleAction(
            AndroidUtil.getResources().getString(R.string.replace_with), "~", 1,
            RuleItem.Param.ofText(hint = AndroidUtil.getResources().getString(R.string.prefix))
        ),
        RuleItemAvailability.Prefix

    class Prepend :
        RuleAction(
            AndroidUtil.getResources().getString(R.string.prepend), "+_", 2,
            RuleItem.Param.ofText(hint = AndroidUtil.getResources().getString(R.string.prefix))
        )

    class Append :
        RuleAction(
            AndroidUtil.getResources().getString(R.string.append), "_+", 3,
            RuleItem.Param.ofText(hint = AndroidUtil.getResources().getString(R.string.suffix))
        )

    /**
     * Passes null for param, as do RecordCall, RejectCall and AnswerImmediately, so these actions
     * carry no parameter.
     */
    class Continue : RuleAction(AndroidUtil.getResources().getString(R.string.try_others), "next", 4, null)
    /**
     * The only action whose parameter is a boolean; it starts as false.
     */
    class DialOut :
        RuleAction(
            AndroidUtil.getResources().getString(R.string.override_dial_out_account), "dial-out", 6,
            RuleItem.Param.ofBool(false)
        ),
        RuleItemAvailability.DialOut

    class RecordCall :
        RuleAction(AndroidUtil.getResources().getString(R.string.record_call), "recordCall", 7, null),
        RuleItemAvailability.Recording

    class DialAction :
        RuleAction(
            AndroidUtil.getResources().getString(R.string.override_dial_action), "overrideDialAction", 8,
            RuleItem.Param.ofText()
        ),
        RuleItemAvailability.NotIncomingCall

    class SetHeader :
        RuleAction(
            AndroidUtil.getResources().getString(R.string.set_header), "setHeader", 9,
            RuleItem.Param.ofText(hint = AndroidUtil.getResources().getString(R.string.namevalue))
        ),
        ContentDescription.ActionParamDescription

    class RejectCall :
        RuleAction(AndroidUtil.getResources().getString(R.string.reject_call), "rejectCall", 10, null),
        RuleItemAvailability.IncomingCall

    class ForwardCall : RuleAction(
        AndroidUtil.getResources().getString(R.string.forward_call), "forwardCall", 11,
        RuleItem.Param.ofText(hint = AndroidUtil.getResources().getString(R.string.forward_to))
    ),
        RuleItemAvailability.IncomingCall,
        ContentDescription.ActionParamDescription

    class AnswerImmediately :
        RuleAction(AndroidUtil.getResources().getString(R.string.answer_immediately), "answerImmediately", 12, null),
        RuleItemAvailability.IncomingCall

    /**
     * Omits param, so it gets the default RuleItem.Param() rather than null.
     */
    class OverrideLocationPolicy :
        RuleAction(AndroidUtil.getResources().getString(R.string.override_location_policy), "locationPolicy", 13),
        RuleItemAvailability.LocationRuleAvailability,
        ContentDescription.ActionParamDescription

    class ShowCustomAlert :
        RuleAction(
            AndroidUtil.getResources().getString(R.string.show_alert), "alert", 14,
            RuleItem.Param.ofText(hint = AndroidUtil.getResources().getString(R.string.alert_message))
        ),
        ContentDescription.ActionParamDescription

    companion object {
        /**
         * Accepts either a name key or a number written as text, and returns null for empty or
         * null input. Names must match exactly and differ from the prefixes: "showAlert" makes
         * ShowCustomAlert, whose prefix is "alert". Any other string is tried as an integer, so
         * "3" gives Append, while "5", "abc" and " 3" all give null.
         */
        fun fromString(actionString: String?): RuleAction? {
            if (TextUtils.isEmpty(actionString)) {
                return null
            }
            return when (actionString) {
                "replace" -> ReplaceWith()
                "prepend" -> Prepend()
                "append" -> Append()
                "continue" -> Continue()
                "dialOut" -> DialOut()
                "recordCall" -> RecordCall()
                "overrideDialAction" -> DialAction()
                "setHeader" -> SetHeader()
                "rejectCall" -> RejectCall()
                "answerImmediately" -> AnswerImmediately()
                "forwardCall" -> ForwardCall()
                "overrideLocationPolicy" -> OverrideLocationPolicy()
                "showAlert" -> ShowCustomAlert()
                else -> actionString?.toIntOrNull()?.let { fromType(it) }
            }
        }

        /**
         * The reverse of the type number each subclass passes to RuleAction; an unknown number,
         * including 5, yields null. getAllActions finds a new subclass by itself, but fromString
         * and fromType only find it once it is added to both.
         */
        fun fromType(actionType: Int): RuleAction? {
            return when (actionType) {
                1 -> ReplaceWith()
                2 -> Prepend()
                3 -> Append()
                4 -> Continue()
                6 -> DialOut()
                7 -> RecordCall()
                8 -> DialAction()
                9 -> SetHeader()
                10 -> RejectCall()
                11 -> ForwardCall()
                12 -> AnswerImmediately()
                13 -> OverrideLocationPolicy()
                14 -> ShowCustomAlert()
                else -> null
            }
        }

        /**
         * Returns a new instance of each subclass, sorted by type so the list runs 1, 2, 3, 4,
         * then 6 through 14.
         */
        fun getAllActions(): List<RuleAction> {
            return ArrayList<RuleAction>().apply {
                // nestedClasses and createInstance need kotlin-reflect. createInstance works only
                // for classes with a no-argument constructor, and every subclass here has one.
                for (kc in RuleAction::class.nestedClasses) {
                    // Nested classes that cannot be instantiated (e.g. the companion) are skipped
                    runCatching { kc.createInstance() as? RuleAction }.getOrNull()?.let { add(it) }
                }
            }.sortedBy { it.type }
        }
    }
}
