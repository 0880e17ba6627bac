package cz.dorvezo.data.nrewrite

import android.text.TextUtils
import android.view.inputmethod.EditorInfo
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.gui.R

/**
 * List of rule conditions, the counterpart of [RuleAction].
 *
 * Each rule condition has a title, prefix, type and a param holding the number or length it tests.
 * See [RuleItem]
 */
sealed class RuleCondition(
    override val title: String,
    override val prefix: String,
    type: Int,
    override var param: RuleItem.Param? = RuleItem.Param()
) : RuleItem() {
    /**
     * Numeric id matched by fromType.
     */
    override var type: Int = type

    /**
     * The number-matching conditions exclude each other, so at most one of them is in a rule.
     */
    class StartWith :
        RuleCondition(AndroidUtil.getResources().getString(R.string.starts_with), "startsWith", 1),
        RuleItemAvailability.NotPrefix

    class DoesNotStartWith :
        RuleCondition(AndroidUtil.getResources().getString(R.string.does_not_start_with), "doesNotStartWith", 2),
        RuleItemAvailability.NotPrefix

    class Equals :
        RuleCondition(AndroidUtil.getResources().getString(R.string.equals_to), "equals", 3),
        RuleItemAvailability.NotPrefix

    class Contains :
        RuleCondition(AndroidUtil.getResources().getString(R.string.contains), "contains", 4),
        RuleItemAvailability.NotPrefix

    /**
     * The length conditions take a number of digits. ShorterThen and LongerThen can be combined
     * into a range, but not with LengthEquals.
     */
    class ShorterThen :
        RuleCondition(AndroidUtil.getResources().getString(R.string.shorter_than), "shorterThan", 5, lengthParam()),
        RuleItemAvailability.NotLengthEquals

    class LongerThen :
        RuleCondition(AndroidUtil.getResources().getString(R.string.longer_than), "longerThan", 6, lengthParam()),
        RuleItemAvailability.NotLengthEquals

    class LengthEquals :
        RuleCondition(AndroidUtil.getResources().getString(R.string.length_equals), "lengthEquals", 7, lengthParam()),
        RuleItemAvailability.NotLength

    companion object {
        private fun lengthParam(): RuleItem.Param = RuleItem.Param(
            hint = AndroidUtil.getResources().getString(R.string.number_of_digits),
            inputType = EditorInfo.TYPE_CLASS_NUMBER,
        )

        /**
         * Accepts either a name (the prefix) or a numeric type; anything else yields null.
         */
        fun fromString(conditionString: String?): RuleCondition? {
            if (TextUtils.isEmpty(conditionString)) {
                return null
            }
            return when (conditionString) {
                "startsWith" -> StartWith()
                "doesNotStartWith" -> DoesNotStartWith()
                "equals" -> Equals()
                "contains" -> Contains()
                "shorterThan" -> ShorterThen()
                "longerThan" -> LongerThen()
                "lengthEquals" -> LengthEquals()
                else -> conditionString?.toIntOrNull()?.let { fromType(it) }
            }
        }

        fun fromType(conditionType: Int): RuleCondition? {
            return when (conditionType) {
                1 -> StartWith()
                2 -> DoesNotStartWith()
                3 -> Equals()
                4 -> Contains()
                5 -> ShorterThen()
                6 -> LongerThen()
                7 -> LengthEquals()
                else -> null
            }
        }
    }
}
