/*
 * Offers a set of options that the user can drag into an order, and stores the enabled options as
 * a comma-separated list of their values. The constructor reads each option's title, value and
 * display condition. load filters the options by their conditions against storage. loadItems then
 * splits the stored order into enabled and disabled items, and each drag writes the new order back
 * as the value.
 */
package cz.dorvezo.forms.widget

import android.content.Context
import cz.dorvezo.ali.AndroidUtil
import cz.dorvezo.ali.Json
import cz.dorvezo.data.ItemData
import cz.dorvezo.data.ItemsList
import cz.dorvezo.forms.condition.Condition
import cz.dorvezo.forms.storage.Storage
import cz.dorvezo.settings.DraggableAdapter
import cz.dorvezo.theme.ThemeUtil
import cz.dorvezo.util.Types

internal class ReorderWidget : Item {
    /**
     * Keyed by option value in declaration order. A repeated value replaces the earlier item but
     * keeps the first item's position.
     */
    private val allItems: MutableMap<String, ItemData<String>> = LinkedHashMap()
    /**
     * Stays empty until load runs, so loadItems yields no items before then.
     */
    private var conditionItems: Map<String, ItemData<String>> = emptyMap()

    private var hasDisabled = false

    override fun loadItems(): ItemsList<String> {
        val builder = ItemsList.Builder<String>()
        val value = Types.toString(this.value, "")
        // Example: the value "b,a" with valid options a, b and c gives enabled items b then a, and
        // disabled item c. Entries that name no valid option are dropped.
        val enabledValues = value.split(",").toList()

        builder.addEnabledItems(enabledValues.mapNotNull { conditionItems[it] })
        builder.addDisabledItems(conditionItems.filter { it.key !in enabledValues }.map { it.value })
        return builder.build()
    }

    override fun load(storage: Storage) {
        allItems.forEach { (_, it) -> it.condition?.load(storage) }
        // An option with no condition is always kept.
        conditionItems = allItems.filter { it.value.condition?.validate() ?: true }

        super.load(storage)
    }

    override fun onOrderChanged(itemOrder: String) {
        valueChanged(itemOrder)
    }

    override fun getAdapter(): DraggableAdapter {
        return if (hasDisabled) {
            // Disabled items are presented as a different color. Order of enabled items can be changed
            super.getAdapter()
        } else {
            // All the items have the same color. Once the disabled state is not used, use plain DraggableAdapter
            object : DraggableAdapter(AndroidUtil.getContext(), mDragStartListener) {}.apply {
                setOnItemOrderChanged { itemOrder -> this@ReorderWidget.onOrderChanged(itemOrder) }
            }
        }
    }

    constructor(context: Context, dict: Json.Dict?) : super(context, dict) {
        if (dict != null) {
            hasDisabled = Types.toBool(dict[HAS_DISABLED], false)

            Types.asArray(dict[OPTIONS])?.mapNotNull { it.asDict() }?.forEach {
                val item = ItemData(
                    ThemeUtil.findThemeStringByName(context, it[TITLE]?.asString()),
                    Types.toString(it[VALUE], ""),
                    false,
                )

                item.condition = Condition.inflate(context, it["condition"])

                allItems[item.value] = item
            }
        }
    }

    companion object Attributes : Item.Attributes() {
        const val TITLE: String = "title"
        const val VALUE: String = "value"
        const val OPTIONS: String = "options"
        const val HAS_DISABLED: String = "hasDisabled"
    }
}
