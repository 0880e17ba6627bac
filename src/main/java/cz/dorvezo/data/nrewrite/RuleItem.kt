/*
 * Models one selectable rule item with a prefix, type code, title and an optional editable Param.
 * Param values are never mutated: setParam swaps in a copy made by withValue.
 */
package cz.dorvezo.data.nrewrite

import android.view.inputmethod.EditorInfo

sealed class RuleItem : RuleItemAvailability, ContentDescription {
    abstract override val prefix: String

    abstract val type: Int

    abstract val title: String

    abstract override var param: Param?

    fun setParam(value: String?) {
        // A null value leaves the param as it is, and an item whose param is null keeps it null
        // because withValue is only reached through the safe call.
        if (value == null) {
            return
        }
        param = param?.withValue(value)
    }

    interface Param {
        val value: String

        val hint: String

        val inputType: Int?

        fun withValue(value: String): Param

        companion object {
            /**
             * Lets Param(...) read like a constructor; with no arguments it gives an empty
             * TextParam using the phone input class.
             */
            operator fun invoke(
                value: String = "",
                hint: String = "",
                inputType: Int = EditorInfo.TYPE_CLASS_PHONE,
            ): Param {
                return TextParam(value, hint, inputType)
            }

            fun ofText(value: String = "", hint: String = ""): Param {
                return Param(value, hint, EditorInfo.TYPE_CLASS_TEXT)
            }

            fun ofBool(value: Boolean, hint: String = ""): Param {
                // Booleans are stored as text, true as "1" and false as "0", so every Param has a
                // String value.
                val boolValue = if (value) "1" else "0"
                return BoolParam(boolValue, hint)
            }
        }

        data class BoolParam(override val value: String, override val hint: String) : Param {
            /**
             * Bool params have no keyboard input type, unlike TextParam.
             */
            override val inputType: Int? = null

            override fun withValue(value: String): Param = copy(value = value)
        }

        data class TextParam(
            override val value: String,
            override val hint: String,
            override val inputType: Int,
        ) : Param {
            override fun withValue(value: String): Param = copy(value = value)
        }
    }
}
